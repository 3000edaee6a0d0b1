/*
 * Plain holder for one product category: id, name and image path.
 */
package com.fennebex.kantana.fennebex1.Products;

public class DataProducts {
    public String productCategoryId;
    public String productCategoryName;
    public String productCategoryImage;

}
