// Stand-in for the admin console's NList (com.novell.application.console.widgets): a scrolling list of NListNodes.
package com.novell.application.console.widgets;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;

public class NList extends JPanel {
    private final DefaultListModel model = new DefaultListModel();
    private final JList list = new JList(model);

    public NList() {
        super(new BorderLayout());
        list.setCellRenderer(new ListCellRenderer() {
            public Component getListCellRendererComponent(JList l, Object v, int i, boolean sel, boolean focus) {
                JLabel n = (JLabel) v;
                n.setOpaque(sel);
                n.setBackground(l.getSelectionBackground());
                return n;
            }
        });
        add(new JScrollPane(list), BorderLayout.CENTER);
    }

    public JList getList() {
        return list;
    }

    public void addNodes(Vector nodes) {
        for (Object n : nodes) model.addElement(n);
    }

    public void removeAllNodes() {
        model.clear();
    }

    public int getSelectedIndex() {
        return list.getSelectedIndex();
    }

    public int getNumSelectedNodes() {
        return list.getSelectedIndices().length;
    }

    public JLabel getSelectedNode() {
        return (JLabel) list.getSelectedValue();
    }
}
