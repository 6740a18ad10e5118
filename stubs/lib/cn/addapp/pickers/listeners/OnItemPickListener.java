// Stand-in for android-pickers' OnItemPickListener (not served here): told the index and item picked.
package cn.addapp.pickers.listeners;

public interface OnItemPickListener<T> {
    void onItemPicked(int index, T item);
}
