/*
 * Command-line entry point that builds GetPropertyValues and runs its lookup, discarding the
 * returned value.
 */
package com.fennebex.kantana.fennebex1;

import java.io.IOException;

public class GetProperty {

    public static void main(String[] args) throws IOException {
        GetPropertyValues properties = new GetPropertyValues();
        properties.getPropValues();
    }
}
