/*
 * Shows one category of posts as a paged, pull-to-refresh list and handles liking and deleting
 * them. newInstance stores the category under "dynamic_type"; onViewCreated reads it, builds the
 * adapter and requests page 1. Pull-to-refresh resets the shared page counter to 1 and the
 * load-more footer advances it. loadDynamics picks an endpoint by category and routes each reply
 * to showDynamicList, onLoadEmpty or onLoadFailed, which set the adapter's rows and footer and
 * roll the counter back when a later page brings nothing. Row taps lead to the like request or to
 * the bottom menu, whose delete path runs through a confirm dialog, deleteDynamic and then
 * removeItem.
 */
package com.almefen.sound.show.ui.main.fragment.dynamic;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.google.gson.Gson;
import com.old.voice.show.R;
import com.almefen.sound.show.base.CacheFragment;
import com.almefen.sound.show.dialog.BackTipDialog;
import com.almefen.sound.show.net2.ApiClient;
import com.almefen.sound.show.net2.jsonbean.ApiResult;
import com.almefen.sound.show.sdk.analytics.AnalyticsConfig;
import com.almefen.sound.show.ui.login.LoginActivity;
import com.almefen.sound.show.ui.main.fragment.dynamic.bean.DynamicItemBean;
import com.almefen.sound.show.ui.main.fragment.dynamic.bean.MultipleItem;
import com.almefen.sound.show.ui.main.fragment.dynamic.vm.MultipleItemQuickAdapter;
import com.almefen.sound.show.utils.LogUtils;
import com.almefen.sound.show.utils.ToastUtils;
import com.almefen.sound.show.utils.UserInfoUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiConsumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class DynamicItemFragment extends CacheFragment implements SwipeRefreshLayout.OnRefreshListener,
        OnLoadMoreListener {


    public SwipeRefreshLayout swipeRefreshLayout;

    public View rootView;
    /**
     * Last page requested, counted from 1. onLoadMore raises it before the request and the failure
     * and empty handlers lower it again, so it ends on the last page that arrived; showDynamicList
     * uses it to choose between replacing (1) and appending (above 1).
     */
    public int page = 1;
    /**
     * Rows asked for per request; a reply with fewer rows than this is taken as the last page.
     */
    public int pageSize = 10;

    public RecyclerView recyclerView;
    /**
     * Created anew in each onViewCreated; the load, failure and delete handlers all read it, so
     * they rely on onViewCreated having run first.
     */
    public MultipleItemQuickAdapter adapter;
    /**
     * Category read from the fragment arguments; 3 selects a separate endpoint in loadDynamics and
     * is the value for which updateEmptyView acts.
     */
    public int dynamicType;
    public LinearLayout emptyView;

    /**
     * Shows the hint when the adapter holds no rows and hides it otherwise; a missing view or
     * adapter leaves the hint as it is.
     */
    public final void updateEmptyView() {
        switch (dynamicType) {
            // only the list of type 3 shows the empty hint
            case 3:
                if (emptyView == null) {
                    return;
                }
                if (adapter != null) {
                    if (adapter.dataCount() > 0) {
                        emptyView.setVisibility(View.GONE);
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Kept so the menu's click handler can close the menu it belongs to; dismissPopup clears it.
     */
    public PopupWindow popupWindow;

    /**
     * Dismisses and clears the popup only while it is on screen; a popup already closed by an
     * outside tap stays referenced until the next showBottomMenu replaces it.
     */
    public void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    /**
     * Stops the refresh spinner so a failed request does not leave it spinning. Rows already shown
     * are kept. A failed load-more fails its footer and steps the page back, so a retry asks for
     * the same page again.
     */
    public final void onLoadFailed() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        // Only pages past the first touch the footer, and a failed refresh keeps page at 1.
        // Example: load-more for page 3 fails, page drops to 2, and the next footer trigger asks
        // for page 3 again.
        if (page > 1) {
            page--;
            adapter.getLoadMoreModule().loadMoreFail();
        }
        updateEmptyView();
    }

    /**
     * An empty or null page leaves the current rows in place and stops the spinner. An empty
     * load-more ends the feed and steps the page back to the last page loaded.
     */
    public final void onLoadEmpty() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        // Ending the footer stops further load-more calls, since the server had no rows for the
        // requested page.
        if (page > 1) {
            page--;
            adapter.getLoadMoreModule().loadMoreEnd();
        }
        updateEmptyView();
    }

    public final void setupAdapterListeners() {
        // Every like tap sends the analytics event first, even when the user is then sent to the
        // login screen instead. An empty token counts as logged out.
        adapter.setZanListener(new MultipleItemQuickAdapter.ZanClickListener() {
            @Override
            public void onZanClick(int position, DynamicItemBean dynamicItemBean) {
                AnalyticsConfig.sendEventWithPairs("give_a_like_click",
                        Pair.create("post_content", dynamicItemBean.getContent()),
                        Pair.create("post_user", dynamicItemBean.getUser().getUser_nickname())
                );
                if (!TextUtils.isEmpty(UserInfoUtils.getWechatToken())) {
                    likeDynamic(dynamicItemBean);
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
        // The position is carried through the menu and confirm dialog so removeItem can later drop
        // the same row.
        adapter.setMoreListener(new MultipleItemQuickAdapter.MoreClickListener() {
            @Override
            public void onMoreClick(int position, DynamicItemBean dynamicItemBean) {

                AnalyticsConfig.sendEventWithPairs("more_click");
                showBottomMenu(position, dynamicItemBean);
            }
        });

    }

    public DynamicItemFragment() {
        //Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept and returned on later calls, yet onViewCreated still runs each
        // time, building a new adapter and loading page 1 again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_dynamic_item, container, false);

        }

        return rootView;
    }

    @Override
    public void onLoadMore() {
        // The counter moves before the request; onLoadFailed and onLoadEmpty move it back if the
        // page does not arrive.
        page = page + 1;
        loadDynamics(dynamicType, page, pageSize);
    }

    @Override
    public void onRefresh() {
        // With page back at 1, the reply replaces the list through setNewData instead of being
        // appended.
        page = 1;
        loadDynamics(dynamicType, page, pageSize);
    }

    @Override
    public void onViewCreated(@NonNull View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        // Requires the arguments set by newInstance; without them getArguments() returns null.
        dynamicType = getArguments().getInt("dynamic_type");
        emptyView = rootView.findViewById(R.id.ll_no_dynamic);
        recyclerView = rootView.findViewById(R.id.rv_dynamic_item);
        swipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        // The adapter starts with no data, and page starts again at 1, so the first successful
        // page fills it through setNewData.
        page = 1;
        adapter = new MultipleItemQuickAdapter(null);
        // The load-more module calls onLoadMore when the list is scrolled to its footer.
        adapter.getLoadMoreModule().setOnLoadMoreListener(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        loadDynamics(dynamicType, page, pageSize);
        // The request's reply is delivered on the main thread, which is busy running this method,
        // so these listeners are in place before any row exists to tap.
        setupAdapterListeners();
    }


    /**
     * 显示底部的弹框
     */
    public final void showBottomMenu(int position, DynamicItemBean dynamic) {
        View menuView = View.inflate(requireContext(), R.layout.layout_dynamic_bottom_pop, null);
        TextView reportView = menuView.findViewById(R.id.tv_report);
        TextView deleteView = menuView.findViewById(R.id.tv_del);
        TextView cancelView = menuView.findViewById(R.id.tv_cancel);
        // Only the author of the post sees delete instead of report; for other users the
        // visibility from the layout is kept.
        if (dynamic.getUser_id() == UserInfoUtils.getUserId()) {
            deleteView.setVisibility(View.VISIBLE);
            reportView.setVisibility(View.GONE);
        }
        popupWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // With a background set, the outside-touch and focus settings let a tap outside the menu
        // or the back key close it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        //显示PopupWindow
        WindowManager.LayoutParams params = requireActivity().getWindow().getAttributes();
        // Dims the whole activity window to half opacity while the menu is up; the dismiss
        // listener restores full opacity, so each way of closing the menu undoes the dim.
        params.alpha = 0.5f;
        requireActivity().getWindow().setAttributes(params);
        //添加pop窗口关闭事件
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = requireActivity().getWindow().getAttributes();
                params.alpha = 1f;
                requireActivity().getWindow().setAttributes(params);
            }
        });
        popupWindow.showAtLocation(requireActivity().getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

        // All three buttons share one handler, and the menu is dismissed after any of them is
        // pressed. Report only records an event and shows a toast here; delete hands over to the
        // confirm dialog.
        View.OnClickListener menuListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_report:
                        AnalyticsConfig.sendEventWithPairs("report_click");
                        ToastUtils.INSTANCE.showLongToast("举报成功！");
                        break;
                    case R.id.tv_del:
                        AnalyticsConfig.sendEventWithPairs("delete_click");
                        showDeleteConfirm(position, dynamic);
                        break;
                    case R.id.tv_cancel:
                        break;
                    default:
                        break;
                }

                //隐藏底部弹出菜单
                dismissPopup();
            }
        };
        reportView.setOnClickListener(menuListener);
        deleteView.setOnClickListener(menuListener);
        cancelView.setOnClickListener(menuListener);
    }


    /**
     * 显示动态列表
     */
    public final void showDynamicList(List<DynamicItemBean> dynamicList) {

        // The spinner stops before any early return, so a refresh never stays spinning.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }

        if (dynamicList == null || dynamicList.size() == 0) {
            // A null list on a later page only rolls the counter back and leaves the footer as it
            // is. The callers in this file pass only non-null, non-empty lists.
            if (page > 1 && dynamicList == null) {
                page--;
                return;
            }
        }


        // Page 1 replaces every row, so a refresh drops rows from earlier pages; later pages are
        // appended in server order.
        if (page == 1) {
            adapter.setNewData(wrapItems(dynamicList));
        } else {
            adapter.addData(wrapItems(dynamicList));
        }
        updateEmptyView();
        // Example with pageSize 10: 7 rows mark the feed finished and stop further loading, while
        // 10 rows complete the footer so the next scroll asks for the following page.
        if (dynamicList.size() < pageSize) {
            adapter.getLoadMoreModule().loadMoreEnd();
        } else {
            adapter.getLoadMoreModule().loadMoreComplete();
        }
    }

    /**
     * 显示某个类型的动态
     */
    public static DynamicItemFragment newInstance(int dynamicType) {
        // The category goes into the argument bundle, which the framework keeps when it recreates
        // the fragment, while the no-argument constructor carries nothing.
        DynamicItemFragment fragment = new DynamicItemFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("dynamic_type", dynamicType);
        fragment.setArguments(bundle);
        return fragment;
    }

    public final void likeDynamic(DynamicItemBean dynamicItemBean) {
        // The like is sent with the stored token and the post id as text, on the IO scheduler,
        // with the reply delivered on the main thread. Success needs both code 200 and error_code
        // 0; every outcome is only logged and the row is not changed here.
        ApiClient.getInstance()
                .getService()
                .likeDynamic(UserInfoUtils.getWechatToken(), dynamicItemBean.getId() + "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BiConsumer<ApiResult<String>, Throwable>() {
                    @Override
                    public void accept(ApiResult<String> data, Throwable throwable) throws Exception {
                        if (throwable != null) {
                            LogUtils.logWarning("####11####", "点赞失败");
                        } else {
                            if (data.code == 200) {
                                if (data.error_code == 0) {
                                    LogUtils.logWarning("####11####", "点赞成功");
                                } else {
                                    LogUtils.logWarning("####11####", "点赞失败");
                                }
                            } else {
                                LogUtils.logWarning("####11####", "点赞失败");
                            }
                        }
                    }
                });
    }

    public final void removeItem(int position, DynamicItemBean dynamicItemBean) {

        // Rows are removed from the adapter's own list by the position captured when the menu
        // opened.
        if (adapter == null) {
            return;
        }
        if (adapter.getData() == null) {
            return;
        }
        // An index outside the list lands in the catch below and is only logged, leaving the rows
        // as they were.
        try {
            adapter.getData().remove(position);
            // With rows left, only the single removal is animated; with none left, the whole list
            // is refreshed and updateEmptyView shows the hint.
            if (adapter.dataCount() > 0) {
                adapter.notifyItemRemoved(position);
            } else {
                adapter.notifyDataSetChanged();
                updateEmptyView();
            }
        } catch (Exception e) {
            LogUtils.logWarning("####11####", "ee= " + e);
        }

    }

    /**
     * The page and pageSize parameters shadow the fields; the callers in this file pass the
     * fields' current values.
     */
    public final void loadDynamics(int type, int page, int pageSize) {
        switch (type) {
            // type 3 has its own endpoint and logs the response
            case 3:
                ApiClient.getInstance()
                        .getService()
                        .getDynamicList(UserInfoUtils.getWechatToken(), page, pageSize)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BiConsumer<ApiResult<List<DynamicItemBean>>, Throwable>() {
                            @Override
                            public void accept(ApiResult<List<DynamicItemBean>> result, Throwable throwable) throws Exception {
                                // Both branches map replies the same way: a transport error, a
                                // code other than 200 or a non-zero error_code is a failure, a
                                // null or empty list is the end of data, and anything else is
                                // shown.
                                if (throwable != null) {
                                    onLoadFailed();
                                    LogUtils.logWarning("####11####", "throwable= " + throwable);
                                } else {
                                    if (result.code == 200) {
                                        if (result.error_code == 0) {
                                            if (result.data != null && (result.data.size() != 0)) {
                                                // Only this branch logs the rows, serialised with
                                                // Gson.
                                                LogUtils.logWarning("####11####", "data = " + new Gson().toJson(result.data));
                                                showDynamicList(result.data);
                                            } else {
                                                onLoadEmpty();
                                                LogUtils.logWarning("####11####", "data 空");
                                            }
                                        } else {
                                            LogUtils.logWarning("####11####", "error_code!= 0");
                                            onLoadFailed();
                                        }
                                    } else {
                                        LogUtils.logWarning("####11####", "code!= 200");
                                        onLoadFailed();
                                    }
                                }
                            }
                        });
                break;

            default:

                ApiClient.getInstance()
                        .getService()
                        .getDynamicListByType(UserInfoUtils.getWechatToken(), type, page, pageSize)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BiConsumer<ApiResult<List<DynamicItemBean>>, Throwable>() {
                            @Override
                            public void accept(ApiResult<List<DynamicItemBean>> result, Throwable throwable) throws Exception {
                                if (throwable != null) {
                                    onLoadFailed();
                                } else {
                                    if (result.code == 200) {
                                        if (result.error_code == 0) {
                                            if (result.data != null && (result.data.size() != 0)) {
                                                showDynamicList(result.data);
                                            } else {
                                                onLoadEmpty();
                                            }
                                        } else {
                                            onLoadFailed();
                                        }
                                    } else {
                                        onLoadFailed();
                                    }
                                }
                            }
                        });
                break;
        }
    }

    /**
     * Each post becomes one row of the DYNAMIC view type, in the same order; the list must not be
     * null.
     */
    public final List<MultipleItem<DynamicItemBean>> wrapItems(List<DynamicItemBean> dynamics) {
        List<MultipleItem<DynamicItemBean>> items = new ArrayList<>();
        for (DynamicItemBean dynamic : dynamics) {
            items.add(new MultipleItem<>(MultipleItem.DYNAMIC, dynamic));
        }
        return items;
    }

    public final void deleteDynamic(int position, DynamicItemBean dynamicItemBean) {
        // Only a reply with code 200 and error_code 0 removes the row; any other result is logged
        // and the list is left as it was.
        ApiClient.getInstance()
                .getService()
                .deleteDynamic(UserInfoUtils.getWechatToken(), dynamicItemBean.getId() + "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BiConsumer<ApiResult<String>, Throwable>() {
                    @Override
                    public void accept(ApiResult<String> data, Throwable throwable) throws Exception {
                        if (throwable != null) {
                            LogUtils.logWarning("####11####", "删除失败");
                        } else {
                            if (data.code == 200) {
                                if (data.error_code == 0) {
                                    LogUtils.logWarning("####11####", "删除成功");
                                    removeItem(position, dynamicItemBean);
                                } else {
                                    LogUtils.logWarning("####11####", "删除失败");
                                }
                            } else {
                                LogUtils.logWarning("####11####", "删除失败");
                            }
                        }
                    }
                });
    }

    public final void showDeleteConfirm(int position, DynamicItemBean dynamicItemBean) {
        // The delete request is sent from the ConfirmListener callback. The row leaves the list
        // only after the server confirms the delete.
        BackTipDialog.show(
                getActivity(), "删除动态",
                "删除该动态？", "确定", "取消",
                new BackTipDialog.CancelListener() {
                    // Cancel sends no request and leaves the row in place.
                    @Override
                    public void onCancel() {

                    }
                }, new BackTipDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        deleteDynamic(position, dynamicItemBean);
                    }
                }, null);
    }

}
