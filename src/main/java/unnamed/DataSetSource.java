/*
 * Abstract source of a counted set of items that creates a container view and one view per index,
 * with an optional per-item weight. Observers registered on the shared DataSetObservable are told
 * of changes when notifyDataSetChanged is called.
 */
package unnamed;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;

public abstract class DataSetSource {
    public final DataSetObservable dataSetObservable = new DataSetObservable();

    public final void notifyDataSetChanged(){
        dataSetObservable.notifyChanged();
    }

    public abstract int getCount();

    public abstract SourceView createView(Context context);

    public abstract SourceItemView createItemView(Context context, int index);



    /**
     * Every index gets weight 1 unless a subclass overrides this.
     */
    public float getItemWeight(Context context, int index){
        return 1f;
    }

    /**
     * DataSetObservable rejects a null observer and one that is already registered by throwing.
     */
    public final void registerDataSetObserver(DataSetObserver observer){
        dataSetObservable.registerObserver(observer);
    }

    public final void unregisterDataSetObserver(DataSetObserver observer){
        dataSetObservable.unregisterObserver(observer);
    }

}
