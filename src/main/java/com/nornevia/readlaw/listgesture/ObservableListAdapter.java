/*
 * Wraps a backing List so one object serves both as a java.util.List and as an Android list
 * adapter over the same items. Each mutating List method, and removePositions, delegates to the
 * backing list and then calls notifyDataSetChanged, so attached views refresh after the change.
 * Read-only methods, and getCount and getItem, read the same list directly. Changes made through
 * iterator(), listIterator() or subList() reach the backing list without any notification.
 * Subclasses still supply getView.
 */
package com.nornevia.readlaw.listgesture;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public abstract class ObservableListAdapter  extends BaseAdapter implements List
{
    /**
     * The list every method reads and edits; it is the caller's own list unless the constructor
     * copied it.
     */
    protected List items;
    private BaseAdapter baseAdapter;

    public ObservableListAdapter(List items)
    {
        this(items, false);
    }

    /**
     * With copyItems true the adapter keeps a private ArrayList copy, so later edits to the
     * caller's list do not show up here; with false both share one list. A null argument gives a
     * fresh empty list, so items is never null.
     */
    public ObservableListAdapter(List items, boolean copyItems)
    {
        if (items != null)
        {
            if (copyItems)
                this.items = new ArrayList(items);
            else
                this.items = items;
        }
        else
            this.items = new ArrayList();
    }

    /**
     * Positions are read as Integer indices into items. For positions {1, 3}, descending order
     * removes index 3 and then index 1; ascending order would shift the old index 3 item down to 2
     * before it was reached. The returned items are in that descending order, and observers get
     * one notification after all removals. A position listed twice is removed twice, the second
     * time taking whichever item moved into it.
     */
    public Collection removePositions(Collection positions)
    {
        List removedItems = new ArrayList();

        ArrayList sortedPositions = new ArrayList(positions);
        Collections.sort(sortedPositions);
        Collections.reverse(sortedPositions);

        // Remove from the highest position down so earlier indices stay valid
        for (int position : (ArrayList<Integer>) sortedPositions)
            removedItems.add(items.remove(position));

        this.notifyDataSetChanged();
        return removedItems;
    }


    @Override
    public void add(int index, Object element)
    {
        items.add(index, element);
        this.notifyDataSetChanged();
    }

    @Override
    public boolean add(Object element)
    {
        boolean result = items.add(element);
        this.notifyDataSetChanged();
        return result;
    }

    @Override
    public boolean addAll(int index, Collection collection)
    {
        boolean result = items.addAll(index, collection);
        this.notifyDataSetChanged();
        return result;
    }

    @Override
    public boolean addAll(Collection collection)
    {
        boolean result = items.addAll(collection);
        this.notifyDataSetChanged();
        return result;
    }

    @Override
    public void clear()
    {
        items.clear();
        this.notifyDataSetChanged();
    }

    @Override
    public boolean contains(Object element)
    {
        return items.contains(element);
    }

    @Override
    public boolean containsAll(Collection collection)
    {
        return items.containsAll(collection);
    }

    @Override
    public Object get(int position)
    {
        return items.get(position);
    }

    @Override
    public int getCount()
    {
        return this.items.size();
    }


    @Override
    public Object getItem(int position)
    {
        return this.items.get(position);
    }

    /**
     * The id is just the position, so an item's id changes whenever items before it are inserted
     * or removed.
     */
    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public int indexOf(Object element)
    {
        return items.indexOf(element);
    }

    @Override
    public Iterator iterator()
    {
        return items.iterator();
    }

    @Override
    public int lastIndexOf(Object element)
    {
        return items.lastIndexOf(element);
    }

    @Override
    public ListIterator listIterator()
    {
        return items.listIterator();
    }

    @Override
    public ListIterator listIterator(int position)
    {
        return items.listIterator(position);
    }

    /**
     * Every mutator here ends with this call, so observers hear of each change; the second adapter
     * is told as well whenever it is non-null.
     */
    @Override
    public void notifyDataSetChanged()
    {
        super.notifyDataSetChanged();
        if (baseAdapter != null)
            baseAdapter.notifyDataSetChanged();
    }

    @Override
    public Object remove(int position)
    {
        // The int overload removes by index and returns the item; remove(Object) below removes the
        // first equal element and returns whether one was found.
        Object removedItem = items.remove(position);
        this.notifyDataSetChanged();
        return removedItem;
    }

    @Override
    public boolean remove(Object object)
    {
        boolean result = items.remove(object);
        this.notifyDataSetChanged();
        return result;
    }

    @Override
    public boolean removeAll(Collection collection)
    {
        boolean result = items.removeAll(collection);
        this.notifyDataSetChanged();
        return result;
    }

    @Override
    public boolean retainAll(Collection collection)
    {
        boolean result = items.retainAll(collection);
        this.notifyDataSetChanged();
        return result;
    }

    @Override
    public Object set(int index, Object object)
    {
        Object previousItem = items.set(index, object);
        this.notifyDataSetChanged();
        return previousItem;
    }

    @Override
    public int size()
    {
        return items.size();
    }

    @Override
    public List subList(int fromIndex, int toIndex)
    {
        return items.subList(fromIndex, toIndex);
    }

    @Override
    public Object[] toArray()
    {
        return items.toArray();
    }

    @Override
    public Object[] toArray(Object[] array)
    {
        return items.toArray(array);
    }
}
