/*
 * A second Boolean LiveData holder with the same API as SharedViewModel; because it is a separate
 * class, a ViewModelProvider keeps its value apart from the first one's.
 */
package com.torvitra.strukpertamini.util;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class SharedViewModel2 extends ViewModel {
    private MutableLiveData<Boolean> name = new MutableLiveData<>();

    public void setNameData(boolean value){
        name.setValue(value);
    }

    public MutableLiveData<Boolean> getNameData() {
        if (name == null) {
            name = new MutableLiveData<>();
        }
        return name;
    }
}
