/*
 * Holds a worker order dialog and an item list. SelectListener declares no methods, so this class
 * implements none.
 */
package app.dialog;

import java.util.List;

class MoveOrderSelectListener implements SelectDialog.SelectListener {
    final WorkerOrderDialog dialog;
    final List items;

    MoveOrderSelectListener(WorkerOrderDialog dialog, List items) {
        this.dialog = dialog;
        this.items = items;
    }
}
