/*
 * Links a view model to its repository so that BaseActivity can observe that repository's errors.
 */
package com.melrelix.esl.client.base;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.melrelix.esl.client.entity.ErrorEntity;

public class BaseViewModel<R extends BaseRepository> extends ViewModel {

    private R repository;

    protected void setRepository(R repository) {
        this.repository = repository;
    }

    /**
     * setRepository must run before BaseActivity.getViewModel reaches this call.
     */
    LiveData<ErrorEntity> getErrorLiveData() {
        return repository.errorLiveData;
    }
}
