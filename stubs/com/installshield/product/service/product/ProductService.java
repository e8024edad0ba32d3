// Stand-in for the installer framework's product service (com.installshield.product.service.product.ProductService):
// the live product beans by bean id, their properties read and written by reflection, the product
// tree's own properties (bean "product").
package com.installshield.product.service.product;

import com.installshield.product.ProductAction;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.service.ServiceException;
import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

public class ProductService {
    public static final String PRODUCT = "product";
    private final Wizard wizard;
    private final Map<String, Object> beans = new LinkedHashMap<String, Object>();
    private final Map<String, Object> tree = new HashMap<String, Object>();

    public ProductService(Wizard wizard) {
        this.wizard = wizard;
        beans.put(PRODUCT, tree);
    }

    public void addBean(ProductAction bean) {
        bean.setWizard(wizard);
        beans.put(bean.getBeanId(), bean);
    }

    private Object bean(String beanId) throws ServiceException {
        Object bean = beans.get(beanId);
        if (bean == null) throw new ServiceException("no product bean " + beanId);
        return bean;
    }

    /**
     * The productFile argument is ignored by every method here, which all work on one in-memory
     * set of beans, whereas the framework's service looks the bean up in the product tree of the
     * named product file.
     */
    public Object getProductBeanProperty(String productFile, String beanId, String property) throws ServiceException {
        Object bean = bean(beanId);
        if (bean == tree) return tree.get(property);
        try {
            return Wizard.getProperty(bean, property);
        } catch (Exception e) {
            throw new ServiceException(e.toString());
        }
    }

    public void setProductBeanProperty(String productFile, String beanId, String property, Object value) throws ServiceException {
        Object bean = bean(beanId);
        if (bean == tree) {
            tree.put(property, value);
            return;
        }
        try {
            Wizard.setProperty(bean, property, value);
        } catch (Exception e) {
            throw new ServiceException(e.toString());
        }
    }

    public Object getProductTreeProperty(String productFile, String property) throws ServiceException {
        if ("absoluteInstallLocation".equals(property)) {
            Object location = tree.get("installLocation");
            return location == null ? null : new File(location.toString()).getAbsolutePath();
        }
        return tree.get(property);
    }

    /**
     * The type and format arguments are ignored: the summary always holds only the key summary.msg
     * with the install location, unlike the framework's summary, which depends on the requested
     * type and format.
     */
    public Properties getProductSummary(String productFile, int type, String format) throws ServiceException {
        Properties summary = new Properties();
        summary.setProperty("summary.msg", "Install location: " + getProductTreeProperty(productFile, "absoluteInstallLocation"));
        return summary;
    }

    public Object getProductBean(String beanId) {
        return beans.get(beanId);
    }
}
