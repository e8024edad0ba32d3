// Stand-in for the installer framework's product bean (com.installshield.product.ProductAction):
// a bean of the product tree that the product service installs and uninstalls.
package com.installshield.product;

import com.installshield.wizard.WizardBean;

public class ProductAction extends WizardBean {
    public void install(ProductActionSupport support) { }
    public void uninstall(ProductActionSupport support) { }
    public void build(ProductBuilderSupport support) { }
}
