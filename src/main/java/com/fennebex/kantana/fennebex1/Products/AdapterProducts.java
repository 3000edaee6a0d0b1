/*
 * Shows product categories in a RecyclerView, one gw_products_item row per DataProducts, with an
 * image and a name. onBindViewHolder builds each image URL by putting a fixed server base in front
 * of productCategoryImage. Picasso fetches the image asynchronously into the row's ImageView and
 * shows product_placeholder1 until it arrives. The name is set directly, and getItemCount is the
 * size of the list given to the constructor.
 */
package com.fennebex.kantana.fennebex1.Products;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennebex.kantana.fennebex1.R;
import com.squareup.picasso.Picasso;

import java.util.Collections;
import java.util.List;

public class AdapterProducts extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater inflater;
    List<DataProducts> data= Collections.emptyList();
    DataProducts current;
    int currentPos=0;
    private Context context;
    public AdapterProducts(Context context, List<DataProducts> data){
        this.context=context;
        inflater= LayoutInflater.from(context);
        // Stored by reference, not copied.
        this.data=data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=inflater.inflate(R.layout.gw_products_item, parent, false);
        MyHolder holder=new MyHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyHolder myHolder=(MyHolder) holder;

        DataProducts current=data.get(position);
            // The image value is appended as is, so it must begin with "/" to form a path:
            // "/a.png" gives base + "/a.png", while "a.png" would run into the host part.
            String img_url="http://203.0.113.10";
            // Loading into the same ImageView replaces any earlier Picasso request for it, so a
            // recycled row does not end up showing an image from the previous position.
            Picasso.with(context)
                    .load(Uri.parse(img_url+current.productCategoryImage))
                    .placeholder(R.drawable.product_placeholder1)
                    .into(myHolder.product_CI);

        myHolder.product_CN.setText(current.productCategoryName);

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class MyHolder extends RecyclerView.ViewHolder{

        ImageView product_CI;
        TextView product_CN;


        public MyHolder(final View itemView) {
            super(itemView);
            product_CI=(ImageView) itemView.findViewById(R.id.id_product_image);
            product_CN=(TextView)itemView.findViewById(R.id.id_product_name);
        }
    }
}
