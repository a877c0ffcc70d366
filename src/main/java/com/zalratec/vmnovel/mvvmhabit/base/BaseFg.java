/*
 * The fragment counterpart of BaseAt. The layout is inflated in onCreateView without being
 * attached. In onViewCreated the view model is obtained by reflection and bound, and its events
 * are observed with the view's lifecycle owner, so observation stops when the view is destroyed,
 * not when the fragment is. A loading request from the model shows the titled dialog, a start
 * request opens a page, and a finish request closes the host activity.
 */
package com.zalratec.vmnovel.mvvmhabit.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.zalratec.vmnovel.ui.dialog.LoadingDialog;

import java.lang.reflect.ParameterizedType;

/**
 * A data-bound fragment: the view model (the second type argument) is bound to the layout's
 * variable, then initViewObservable() runs before initData(), so that what the first reads (the
 * arguments) is there for the second. initData() runs once the transaction that made the page is
 * done, so that the pages it adds (FragmentUtils.add executes at once) go to a manager that is not
 * executing one.
 */
public abstract class BaseFg<V extends ViewDataBinding, VM extends BaseViewModel<?>> extends Fragment {
    protected V binding;
    protected VM viewModel;
    private LoadingDialog loading;

    public abstract int initContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public abstract int initVariableId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        binding = DataBindingUtil.inflate(inflater, initContentView(inflater, container, savedInstanceState), container, false);
        return binding.getRoot();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // As in BaseAt, the concrete class must extend BaseFg directly with actual type arguments,
        // or this cast fails.
        Class<VM> vmClass = (Class<VM>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[1];
        // Keyed to this fragment, so the model outlives a destroyed and recreated view of the same
        // fragment.
        viewModel = new ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().getApplication())).get(vmClass);
        binding.setVariable(initVariableId(), viewModel);
        // The model observes the fragment's lifecycle, not the view's. Although it is added only
        // now, LifecycleRegistry replays the events up to the current state, so its onCreate hook
        // still runs.
        getLifecycle().addObserver(viewModel);
        viewModel.getStartActivityEvent().observe(getViewLifecycleOwner(), clz -> startActivity(clz));
        viewModel.getFinishEvent().observe(getViewLifecycleOwner(), unit -> requireActivity().finish());
        viewModel.getLoadingEvent().observe(getViewLifecycleOwner(), show -> {
            if (show) showLoadingDialog(null); else dismissDialog();
        });
        initViewObservable();
        // Posting defers initData past the current transaction. The check skips it when the view
        // has been destroyed or replaced before the post runs.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (getView() == view) initData();
        });
    }

    public void startActivity(Class<?> clz) {
        startActivity(new android.content.Intent(getContext(), clz));
    }

    /** Shows the loading dialog; the title, when given, says what is loading. */
    public void showLoadingDialog(String title) {
        // Created on first use and kept for the fragment's life; a null title is passed on
        // unchanged.
        if (loading == null) loading = LoadingDialog.create(requireContext());
        loading.setTitle(title);
        loading.show();
    }

    public void dismissDialog() {
        if (loading != null) loading.dismiss();
    }

    public void initData() {
    }

    public void initViewObservable() {
    }
}
