/*
 * Orders focus traversal by the position of components in the container tree instead of the
 * default order. For two components it climbs from the first to its nearest ancestor that also
 * contains the second, then searches that ancestor depth-first to see which side comes first. When
 * no shared container is found, it uses the inherited comparison.
 */
package view;

import java.awt.Component;
import java.awt.Container;

import javax.swing.DefaultFocusManager;

public class ContainerOrderFocusManager extends DefaultFocusManager {
public boolean compareTabOrder(Component a, Component b) {
    System.err.println("compateTabOrder() start");
    Container common;
    Component c = a;
    while (c != null) {
        System.err.println("compateTabOrder() loop a");
        common = c.getParent();
        // Each ancestor of a is tested against b and then against b's own ancestors.
        for (Component d = b; d != null && common != null; d = d.getParent()) {
            System.err.println("compateTabOrder() loop b");
            if (common.isAncestorOf(d)) {
                System.err.println("compateTabOrder() exit");
                // c is the branch under common that leads to a, so a result of 1 means a's branch
                // is met before b.
                if (depthFindFirst(common, c, d) == 1) return true;
                else return false;
            }
        }
        c = common;
    }
    return super.compareTabOrder(a, b);
}
// Return 1 if a is found first in container, 2 if b is found first, 0 if neither is in container
protected int depthFindFirst(Container container, Component a, Component b) {
    System.err.println("  depthFindFirst() start");
    Component[] compList = container.getComponents();
    // Children are visited in getComponents order, and each nested container is searched fully
    // before its next sibling.
    for (int i = 0; i < compList.length; i++) {
        System.err.println("  depthFindFirst() loop");
        if (compList[i] == a) {
            System.err.println("  depthFindFirst() return 1");
            return 1;
        } else if (compList[i] == b) {
            System.err.println("  depthFindFirst() return 2");
            return 2;
        } else if ((compList[i] instanceof Container) == true) {
            System.err.println("  depthFindFirst() compare");
            int result = depthFindFirst((Container) compList[i], a, b);
            if (result > 0) {
                System.err.println("  depthFindFirst() return result");
                return result;
            }
        }
    }
    System.err.println("  depthFindFirst() return 0");
    return 0;                                     // Neither found
}
}
