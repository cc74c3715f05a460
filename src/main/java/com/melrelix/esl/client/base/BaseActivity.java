/*
 * Common base for screens. onCreate calls the initImmersionBar hook, getViewModel connects a view
 * model's error stream to handleError, and setupToolbar and newLoadingDialog give every screen the
 * same toolbar and loading-dialog setup.
 */
package com.melrelix.esl.client.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import com.gyf.immersionbar.ImmersionBar;
import com.melrelix.esl.client.entity.ErrorEntity;
import com.melrelix.esl.client.loading.LoadingDialog;

public class BaseActivity extends AppCompatActivity {

    protected ImmersionBar immersionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs right after super.onCreate, so an override runs before anything a subclass
        // does after its own super.onCreate call.
        initImmersionBar();
    }

    /**
     * Screens that style the status bar override this; by default the theme's status bar stays.
     */
    protected void initImmersionBar() {
    }

    /**
     * The view model's repository errors are passed to handleError while this screen is active.
     */
    protected <T extends BaseViewModel<?>> T getViewModel(Class<T> modelClass) {
        // ViewModelProvider keyed on this activity returns the same instance for the same class
        // across configuration changes.
        T viewModel = new ViewModelProvider(this).get(modelClass);
        // Each call adds another observer, so call this once per model class. After the activity
        // is recreated, LiveData hands the last error to the new observer again.
        viewModel.getErrorLiveData().observe(this, this::handleError);
        return viewModel;
    }

    /**
     * Returns true when the error was handled here; subclasses act on it when false is returned.
     */
    protected boolean handleError(ErrorEntity error) {
        return false;
    }

    /**
     * The toolbar becomes the action bar with no title (screens use their own title view) and an
     * up arrow that finishes the screen.
     */
    protected void setupToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(v -> finish());
    }

    protected LoadingDialog newLoadingDialog(String text) {
        Bundle bundle = new Bundle();
        // A null text is stored as a null argument, and LoadingDialog then shows its default
        // loading text.
        bundle.putString(LoadingDialog.ARG_LOADING_TEXT, text);
        return LoadingDialog.newInstance(bundle);
    }
}
