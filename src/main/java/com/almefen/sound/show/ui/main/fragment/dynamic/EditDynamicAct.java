/*
 * Compose screen that publishes a text post with up to maxSelectNum images. onCreate binds the
 * views, sets up a four-column grid of chosen media and wires the listeners. The adapter's add
 * action checks storage permission, then opens a bottom popup for the gallery or the camera, and
 * onActivityResult appends the picked media. selectedMedia is shared by the adapter, the preview
 * clicks, the gallery limit and the upload. Publishing needs non-blank text, shows a
 * non-cancelable loading dialog and sends a multipart request; the dialog closes on every outcome,
 * and the screen finishes only on success.
 */
package com.almefen.sound.show.ui.main.fragment.dynamic;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.permissions.PermissionChecker;
import com.old.voice.show.R;
import com.almefen.sound.show.base.BaseCompatActivity;
import com.almefen.sound.show.net2.ApiClient;
import com.almefen.sound.show.net2.jsonbean.ApiResult;
import com.almefen.sound.show.repo.RepositoryManager;
import com.almefen.sound.show.repo.preference.PreferenceRepository;
import com.almefen.sound.show.ui.dialog.animdialog.LoadingDialog;
import com.almefen.sound.show.ui.main.fragment.dynamic.bean.DynamicBean;
import com.almefen.sound.show.ui.main.fragment.dynamic.vm.GlideImageEngine;
import com.almefen.sound.show.ui.main.fragment.dynamic.vm.MediaPickerAdapter;
import com.almefen.sound.show.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EditDynamicAct extends BaseCompatActivity {
    public Toolbar toolbar;
    public RecyclerView recyclerView;
    public LoadingDialog loadingDialog;

    public EditText editText;
    public TextView publishButton;
    public View statusBar;
    /**
     * The adapter is given this same list, and picker results are appended to it rather than
     * replacing it.
     */
    public List<LocalMedia> selectedMedia = new ArrayList<>();
    public MediaPickerAdapter adapter;
    public PopupWindow popupWindow;
    /**
     * Limit passed to the adapter; the gallery picker gets what is left of it after earlier picks.
     */
    public int maxSelectNum = 2;
    /**
     * Request code that onRequestPermissionsResult matches to tell this storage request apart from
     * others.
     */
    private static final int REQUEST_STORAGE = 1;
    public MediaPickerAdapter.OnAddClickListener adapterCallback = new MediaPickerAdapter.OnAddClickListener() {
        @Override
        public void onAddClick() {
            // The picker opens only if storage permission is granted. A denial shows a toast and
            // nothing else (see onRequestPermissionsResult).
            if (PermissionChecker.checkSelfPermission(EditDynamicAct.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showPickerDialog();
            } else {
                PermissionChecker.requestPermissions(EditDynamicAct.this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE);
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Other request codes are ignored. A grant opens the popup at once, just as if the
        // permission had already been held.
        if (requestCode == REQUEST_STORAGE) {
            // An empty grantResults array, which happens when the request is interrupted, counts
            // as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showPickerDialog();
            } else {
                ToastUtils.INSTANCE.showLongToast("拒绝");
            }
        }
    }

    public final void initRecyclerView() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter = new MediaPickerAdapter(this, adapterCallback);
        adapter.setData(selectedMedia);
        // The adapter gets the total limit. The gallery call in showPickerPopup subtracts the
        // items already chosen.
        adapter.setMaxSelectNum(maxSelectNum);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new MediaPickerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // An empty list returns early; otherwise position is used directly as an index
                // into selectedMedia.
                if (!(selectedMedia.size() > 0)) {
                    return;
                }
                LocalMedia media = selectedMedia.get(position);
                // The MIME type chooses the preview. Other types match no case and do nothing, and
                // preview exceptions are swallowed, so a failed preview leaves the screen as it
                // was.
                int mediaType = PictureMimeType.getMimeType(media.getMimeType());
                switch (mediaType) {
                    case PictureConfig.TYPE_IMAGE:
                        // 预览图片
                        try {
                            PictureSelector.create(EditDynamicAct.this).externalPicturePreview(position, selectedMedia, 0);
                        } catch (Exception ignored) {
                        }
                        break;
                    case PictureConfig.TYPE_VIDEO:
                        // 预览视频
                        try {
                            PictureSelector.create(EditDynamicAct.this).externalPictureVideo(media.getPath());
                        } catch (Exception ignored) {
                        }
                        break;
                    case PictureConfig.TYPE_AUDIO:
                        // 预览音频
                        try {
                            PictureSelector.create(EditDynamicAct.this).externalPictureAudio(media.getPath());
                        } catch (Exception ignored) {
                        }
                        break;
                }
            }
        });
    }

    private void showPickerDialog() {
        showPickerPopup();
    }

    public final void showPickerPopup() {
        final View view = View.inflate(this, R.layout.layout_bottom_dialog, null);
        TextView albumView = view.findViewById(R.id.tv_album);
        TextView cameraView = view.findViewById(R.id.tv_camera);
        TextView cancelView = view.findViewById(R.id.tv_cancel);
        // The popup is full width and wraps its height. The transparent background, outside touch
        // and focus let a tap outside dismiss it.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // Dims the Activity to half opacity while the popup shows. onDismiss sets it back to 1 for
        // both a button dismissal and an outside tap.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.5f;
        getWindow().setAttributes(params);
        //设置popup关闭监听，当popup关闭，背景不透明
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    // The gallery may return only what is left of the limit: with maxSelectNum 2
                    // and one item already chosen, at most one more, and at least one. The camera
                    // branch sets no count and uses the same request code, so both results go
                    // through onActivityResult.
                    case R.id.tv_album:
                        //相册
                        PictureSelector.create(EditDynamicAct.this)
                                .openGallery(PictureMimeType.ofImage())
                                .imageEngine(GlideImageEngine.INSTANCE)
                                .maxSelectNum(maxSelectNum - selectedMedia.size())
                                .minSelectNum(1)
                                .imageSpanCount(4)
                                .selectionMode(PictureConfig.MULTIPLE)
                                .forResult(PictureConfig.CHOOSE_REQUEST);
                        break;
                    case R.id.tv_camera:
                        PictureSelector.create(EditDynamicAct.this)
                                .openCamera(PictureMimeType.ofImage())
                                .imageEngine(GlideImageEngine.INSTANCE)
                                .forResult(PictureConfig.CHOOSE_REQUEST);
                        break;
                    case R.id.tv_cancel:
                        break;
                }
                // Every button, Cancel included, closes the popup, which triggers onDismiss and
                // restores the window alpha.
                dismissPopup();
            }
        };
        albumView.setOnClickListener(listener);
        cameraView.setOnClickListener(listener);
        cancelView.setOnClickListener(listener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes are ignored. Each result is added to the earlier
        // picks, so repeated picks build up.
        if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            // 图片、视频选择结果回调
            List<LocalMedia> images = PictureSelector.obtainMultipleResult(data);
            selectedMedia.addAll(images);
            adapter.setData(selectedMedia);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set and initViews run before ImmersionBar, which uses statusBar, and
        // before initRecyclerView and initListeners, which use the bound views.
        setContentView(R.layout.activity_edit_dynamic);
        initViews();
        ImmersionBar.with(this)
                .statusBarView(statusBar)
                .statusBarDarkFont(true)
                .navigationBarDarkIcon(true)
                .navigationBarColor(R.color.mainTabBgColor)
                .init();
        initRecyclerView();
        initListeners();
    }

    public final void initViews() {
        statusBar = findViewById(R.id.view_status_change);
        toolbar = findViewById(R.id.toolbar);
        publishButton = findViewById(R.id.tv_public_dynamic);
        editText = findViewById(R.id.edt_dynamic);
        recyclerView = findViewById(R.id.recycler);
        loadingDialog = new LoadingDialog(this);
        // The dialog cannot be cancelled by the user; only the upload callbacks dismiss it.
        loadingDialog.setCancelable(false);
    }

    public void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            // Clearing the field makes the next showPickerPopup build a fresh popup, and a second
            // call here does nothing.
            popupWindow = null;
        }
    }


    public final void initListeners() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        publishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = editText.getText().toString().trim();
                // The text is trimmed first, so whitespace alone is rejected, and media without
                // text cannot be published.
                if (TextUtils.isEmpty(text)) {
                    ToastUtils.INSTANCE.showLongToast("动态内容不能为空！");
                    return;
                }
                // The loading dialog is shown only if it is not already showing.
                if (loadingDialog != null && !loadingDialog.dialog.isShowing()) {
                    loadingDialog.show();
                }
                uploadDynamic(text, selectedMedia);
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public final void uploadDynamic(String content, List<LocalMedia> mediaList) {
        // Each media item becomes one part under the field "pics[]", named after its file. An
        // empty list gives a zero-length array, so a text-only post is sent.
        MultipartBody.Part[] parts = new MultipartBody.Part[mediaList.size()];
        for (int i = 0; i < mediaList.size(); i++) {
            // Each file is built from the media's real path, not from getPath, which the previews
            // use.
            File file = new File(mediaList.get(i).getRealPath());
            RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            parts[i] = MultipartBody.Part.createFormData("pics[]", file.getName(), requestBody);
        }
        // The stored user token and the post text go as two more multipart text parts, next to the
        // files.
        String userToken = RepositoryManager.getInstance().getRepository(PreferenceRepository.class).getUser_token();
        RequestBody tokenBody = RequestBody.create(MediaType.parse("multipart/form-data"), userToken);
        RequestBody contentBody = RequestBody.create(MediaType.parse("multipart/form-data"), content);
        Call<ApiResult<DynamicBean>> call = ApiClient.getInstance()
                .getService()
                .publishDynamic(tokenBody, contentBody, parts);
        call.enqueue(new Callback<ApiResult<DynamicBean>>() {
            @Override
            public void onResponse(Call<ApiResult<DynamicBean>> call, Response<ApiResult<DynamicBean>> response) {
                // The dialog is dismissed before the body is checked, so every response closes it.
                loadingDialog.dismiss();
                if (response.body() == null) {
                    ToastUtils.INSTANCE.showLongToast("发布失败");
                    return;
                }
                // Success needs both code 200 and error_code 0. Any other pair shows the failure
                // toast and leaves the text and media in place for another try.
                if (response.body().code != 200 || response.body().error_code != 0) {
                    ToastUtils.INSTANCE.showLongToast("发布失败");
                    return;
                }
                ToastUtils.INSTANCE.showLongToast("发布成功");
                // The screen closes only after a successful publish.
                finish();
            }

            @Override
            public void onFailure(Call<ApiResult<DynamicBean>> call, Throwable t) {
                // A network failure or a failure to parse the response ends the same way as a
                // rejected response: the dialog is dismissed, a failure toast shows, and the
                // screen stays open.
                loadingDialog.dismiss();
                ToastUtils.INSTANCE.showLongToast("发布失败");
            }
        });
    }
}
