// Stand-in for the installer framework's build-time support of product beans (com.installshield.product.ProductBuilderSupport).
package com.installshield.product;

import com.installshield.wizard.WizardBuilderSupport;

public class ProductBuilderSupport extends WizardBuilderSupport {
}
