/*
 * Binds feed entries to ly_dynamic_item rows in a BaseMultiItemQuickAdapter that also supports
 * load-more paging. For each row, convert fills in the avatar, nickname, review marker, text and
 * like state from the DynamicItemBean. It wires a like click that flips the bean's state and
 * refreshes the views, then notifies zanListener, and a more click that notifies moreListener. It
 * also builds a fresh, non-scrolling two-column grid for the entry's pictures, expanding relative
 * avatar and picture paths into URLs before Glide loads them. The host sets both listeners through
 * the setters, and either may be null.
 */
package com.almefen.sound.show.ui.main.fragment.dynamic.vm;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.old.voice.show.R;
import com.almefen.sound.show.init.AppConfig;
import com.almefen.sound.show.ui.main.fragment.dynamic.bean.DynamicItemBean;
import com.almefen.sound.show.ui.main.fragment.dynamic.bean.MultipleItem;
import com.almefen.sound.show.utils.UserInfoUtils;

import java.io.File;
import java.util.List;

public class MultipleItemQuickAdapter extends BaseMultiItemQuickAdapter<MultipleItem<DynamicItemBean>, BaseViewHolder>
        implements LoadMoreModule {

    /**
     * Only DYNAMIC is mapped to a layout here.
     */
    public MultipleItemQuickAdapter(List<MultipleItem<DynamicItemBean>> data) {
        super(data);
        addItemType(MultipleItem.DYNAMIC, R.layout.ly_dynamic_item);
    }

    @Override
    public void convert(@NonNull BaseViewHolder baseViewHolder, MultipleItem<DynamicItemBean> multipleItem) {
        // Rows of other view types are left unbound. The bean is null-checked because the
        // one-argument MultipleItem constructor leaves it unset.
        if (baseViewHolder.getItemViewType() == MultipleItem.DYNAMIC) {
            final DynamicItemBean dynamicItem = multipleItem.getDataBean();
            if (dynamicItem != null) {
                // Without a user, the avatar and nickname views are left as they are.
                if (dynamicItem.getUser() != null) {
                    ImageView avatarView = baseViewHolder.getView(R.id.iv_logo);
                    String userAvatar = dynamicItem.getUser().getUser_avatar();

                    // An empty avatar skips the Glide load; circleCrop draws the image as a
                    // circle.
                    if (!TextUtils.isEmpty(userAvatar)) {
                        Glide.with(getContext())
                                .load(userAvatar)
                                 .apply(new RequestOptions().circleCrop())
                                .into(avatarView);
                    }
                    baseViewHolder.setText(R.id.tv_user_nickname, "" + dynamicItem.getUser().getUser_nickname());
                }

                // Both branches set visibility because row views are recycled; only status 2 shows
                // iv_checking.
                if(dynamicItem.getStatus() == 2) {
                    baseViewHolder.setVisible(R.id.iv_checking, true);
                } else {
                    baseViewHolder.setVisible(R.id.iv_checking, false);
                }

                baseViewHolder.setText(R.id.tv_dynamic_item_content, dynamicItem.getContent());

               // These views are final so the click listener below can update them directly
               // without rebinding the row.
               final TextView zanCountView = baseViewHolder.getView(R.id.tv_support);
                final ImageView zanImgView = baseViewHolder.getView(R.id.iv_support);
                LinearLayout zanLayout = baseViewHolder.getView(R.id.ll_support);
                zanCountView.setText("" + dynamicItem.getZan_num());
                // Initial like state: the liked icon with color_ff7171 when zan is true, otherwise
                // the unliked icon with color_6c6c6c. The click handler repeats the same pairing.
                if (dynamicItem.isZan()) {
                    zanImgView.setImageResource(R.drawable.ic_dongtai_support_success);
                    zanCountView.setTextColor(getContext().getResources().getColor(R.color.color_ff7171));
                } else {
                    zanImgView.setImageResource(R.drawable.ic_dongtai_support_faile);
                    zanCountView.setTextColor(getContext().getResources().getColor(R.color.color_6c6c6c));
                }


                //赞
                zanLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The local toggle runs only when UserInfoUtils returns a non-empty wechat
                        // token. It flips zan and moves zan_num by one, so a count of 4 becomes 5
                        // on like and returns to 4 on unlike.
                        if (!TextUtils.isEmpty(UserInfoUtils.getWechatToken())) {
                            boolean isZan = dynamicItem.isZan();
                            isZan = !isZan;
                            dynamicItem.setZan(isZan);
                            if (isZan) {
                                dynamicItem.setZan_num(dynamicItem.getZan_num() + 1);
                                zanCountView.setText("" + dynamicItem.getZan_num());
                                zanImgView.setImageResource(R.drawable.ic_dongtai_support_success);
                                zanCountView.setTextColor(getContext().getResources().getColor(R.color.color_ff7171));
                            } else {
                                dynamicItem.setZan_num(dynamicItem.getZan_num() - 1);
                                zanCountView.setText("" + dynamicItem.getZan_num());
                                zanImgView.setImageResource(R.drawable.ic_dongtai_support_faile);
                                zanCountView.setTextColor(getContext().getResources().getColor(R.color.color_6c6c6c));
                            }
                        }
                        // The listener is called whether or not the token check passed. The
                        // position is read at click time, so it reflects any moves since binding,
                        // and the bean already holds the toggled state when the toggle ran.
                        if (zanListener != null) {
                            zanListener.onZanClick(baseViewHolder.getAdapterPosition(), dynamicItem);
                        }
                    }
                });


                // A new layout manager and adapter are set on every bind, so the grid shows the
                // entry bound now rather than one left from a recycled row.
                RecyclerView photoRecyclerView = baseViewHolder.getView(R.id.rv_dynamic_photos);
                //加载图片并适配
                GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2) {
                    @Override
                    public boolean canScrollHorizontally() {
                        return false;
                    }

                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }
                };

                photoRecyclerView.setLayoutManager(gridLayoutManager);

                photoRecyclerView.setAdapter(new RecyclerView.Adapter() {
                    @Override
                    public int getItemCount() {
                        // A null picture list counts as zero cells.
                        return dynamicItem.getPics() == null ? 0 : dynamicItem.getPics().size();
                    }

                    @Override
                    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                        PhotoViewHolder photoHolder = (PhotoViewHolder) holder;
                        if (dynamicItem.getPics() != null && dynamicItem.getPics().size() > 0) {

                            String picPath = dynamicItem.getPics().get(position);
                            // A path without an http or https scheme is built under a fixed host
                            // base plus "app", the app version and a separator, then passed
                            // through AppConfig.hostUrl. With version V and path a.jpg, the string
                            // is base + "app" + V + "/" + "a.jpg".
                            if (!picPath.startsWith("http://") && !picPath.startsWith("https://")) {
                                picPath = AppConfig.hostUrl("http://static.media-host.example/app" + AppConfig.getAppVersion() + File.separator + picPath);
                            }

                            // centerCrop fills each cell, cropping images whose aspect ratio
                            // differs from it.
                            Glide.with(getContext())
                                    .load(picPath)
                                     .apply(new RequestOptions().centerCrop())
                                    .into(photoHolder.photoView);
                        } else {
                            photoHolder.itemView.setVisibility(View.GONE);
                        }
                    }

                    @NonNull
                    @Override
                    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                        // Each cell inflates ly_photo_item without attaching it to the parent, and
                        // the view type is handed to the holder.
                        return new PhotoViewHolder(
                                LayoutInflater.from(parent.getContext()).inflate(R.layout.ly_photo_item, parent, false),
                                viewType
                        );
                    }
                });

                //更多
                baseViewHolder.getView(R.id.tv_more).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // As with the like callback, the position is read at click time.
                        if (moreListener != null) {
                            moreListener.onMoreClick(baseViewHolder.getAdapterPosition(), dynamicItem);
                        }
                    }
                });
            }
        }
    }

    /**
     * Number of bound entries, or 0 when the data list is null.
     */
    public int dataCount() {
        if (getData() != null) {
            return getData().size();
        }
        return 0;
    }

    /**
     * -------------------------------点赞--------------------------------------------
     */
    public ZanClickListener zanListener;
    /**
     * Receives More clicks; while it is null, the click does nothing.
     */
    public MoreClickListener moreListener;

    /**
     * A replacement also takes effect on rows already bound, because their click handlers read
     * this field at click time.
     */
    public void setZanListener(ZanClickListener listener) {
        this.zanListener = listener;
    }

    public void setMoreListener(MoreClickListener listener) {
        this.moreListener = listener;
    }

    /**
     * Holds the iv_photo_item image of one grid cell.
     */
    public static class PhotoViewHolder extends RecyclerView.ViewHolder {
        public ImageView photoView;

        public PhotoViewHolder(@NonNull View itemView, int viewType) {
            super(itemView);
            photoView = itemView.findViewById(R.id.iv_photo_item);
        }
    }

    /**
     * Called on every like click with the adapter position and the entry, including when no token
     * is present.
     */
    public interface ZanClickListener {
        void onZanClick(int position, DynamicItemBean item);
    }

    /**
     * Called on every More click with the adapter position and the entry.
     */
    public interface MoreClickListener {
        void onMoreClick(int position, DynamicItemBean item);
    }
}
