// Stand-in for the installer framework's install-time support of product beans (com.installshield.product.ProductActionSupport).
package com.installshield.product;

public class ProductActionSupport {
}
