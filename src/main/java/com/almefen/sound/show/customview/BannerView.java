/*
 * Shows a rounded carousel of images. The pager reports an effectively unbounded page count, so
 * each pager position is reduced modulo the item count to pick an item. setData copies the items
 * and installs a fresh adapter. When the autoPlay attribute is set, it also starts a main-thread
 * timer that advances one page every 3 seconds and builds indicator dots. Page changes update the
 * dots, the optional title and the listener's onPageChanged. The pager's touch listener pauses the
 * timer and turns short, nearly still touches into item clicks; currentPosition and realPosition
 * carry the position between these callbacks.
 */
package com.almefen.sound.show.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Outline;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.old.voice.show.R;
import com.almefen.sound.show.utils.MediaUtils;

import java.util.ArrayList;
import java.util.List;

public class BannerView extends ConstraintLayout implements
        View.OnTouchListener, ViewPager.OnPageChangeListener, View.OnClickListener {
    public BannerPagerAdapter adapter;
    public ViewPager viewPager;
    public TextView titleView;

    public LinearLayout indicatorLayout;
    public Handler handler;
    public OnBannerPageListener clickListener;
    public boolean autoPlay;
    public boolean showTitle;
    /**
     * Raw pager position, which keeps growing as the banner moves forward; startAutoScroll
     * advances from it.
     */
    public int currentPosition;
    /**
     * currentPosition modulo the item count, used as the index into items for dots, titles and
     * clicks.
     */
    public int realPosition;

    public List<BannerItem> items = new ArrayList<>();

    /**
     * Where and when the last ACTION_DOWN happened, compared on ACTION_UP to tell a tap from a
     * swipe.
     */
    public float touchDownX;
    public float touchDownY;
    public long touchDownTime;

    /**
     * Drawable resource ids applied to the unselected and selected dots in onPageSelected.
     */
    public int normalIndicatorRes;

    public int selectedIndicatorRes;

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        initView(context);
    }

    public final void readAttributes(Context context, AttributeSet attrs) {
        // Indexes 0 and 1 are positions within the R.styleable.BannerView array; both flags
        // default to false, and the array is recycled once read.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BannerView);
        autoPlay = typedArray.getBoolean(0, false);
        showTitle = typedArray.getBoolean(1, false);
        typedArray.recycle();
    }

    @SuppressLint("ClickableViewAccessibility")
    public final void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_banner, this, true);
        // Clipping to the outline makes children follow the rounded rectangle from
        // RoundOutlineProvider, with a radius of 20 pixels.
        setClipToOutline(true);
        setOutlineProvider(new RoundOutlineProvider(20));
        viewPager = findViewById(R.id.viewPager);
        // Keeps two pages on each side of the current one instantiated.
        viewPager.setOffscreenPageLimit(2);
        titleView = findViewById(R.id.title);
        indicatorLayout = findViewById(R.id.indicator);
        viewPager.addOnPageChangeListener(this);
        // Bound to the main looper so posted scroll steps run on the UI thread.
        handler = new Handler(Looper.getMainLooper());
        viewPager.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // With no items there is nothing to click, so the event goes straight to the
                // pager.
                if (items.size() == 0) {
                    return false;
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchDownTime = System.currentTimeMillis();
                        touchDownX = event.getX();
                        touchDownY = event.getY();
                        // A press or drag cancels pending scroll steps and drops the handler.
                        stopAutoScroll();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        stopAutoScroll();
                        break;
                    case MotionEvent.ACTION_UP:
                        float xDistance = Math.abs(touchDownX - event.getX());
                        float yDistance = Math.abs(touchDownY - event.getY());
                        // A tap lasts under 200 ms and moves less than 50 px on each axis; a
                        // release 120 ms later and 10 px away counts, while a 60 px horizontal
                        // drag falls through as a swipe.
                        if (System.currentTimeMillis() - touchDownTime < 200 && xDistance < 50 && yDistance < 50) {
                            Log.d("BannerView", "onClick: ");
                            if (clickListener != null) {
                                // Only a listener of the sub-interface that matches the item type
                                // gets the item callback.
                                BannerItem bannerItem = items.get(realPosition);
                                if (bannerItem.getType() == BannerItem.TYPE_NET_IMAGE
                                        && clickListener instanceof BannerView.OnUrlItemClickListener) {
                                    ((BannerView.OnUrlItemClickListener) clickListener).onItemClick(realPosition,
                                            items.get(realPosition));
                                } else if (bannerItem.getType() == BannerItem.TYPE_RESOURCE_IMAGE
                                        && clickListener instanceof BannerView.OnResourceItemClickListener) {
                                    ((BannerView.OnResourceItemClickListener) clickListener).onItemClick(realPosition,
                                            items.get(realPosition));
                                }
                            }
                            // Consuming the tap's ACTION_UP keeps the pager from acting on it;
                            // other events return false so swipes still reach the pager.
                            return true;
                        }
                        break;

                }
                return false;
            }
        });
    }

    /**
     * 创建页添加列表页号点
     */
    public final void createIndicators() {
        if (autoPlay) {
            // Old dots are removed so repeated setData calls do not stack them.
            if (indicatorLayout.getChildCount() > 0) {
                indicatorLayout.removeAllViewsInLayout();
            }
            for (int i = 0; i < items.size(); i++) {
                View view = new View(getContext());
                view.setBackgroundResource(normalIndicatorRes);
                // Each dot is a 3 dp square with 3 dp of space on its left.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(MediaUtils.dpToPx(3),
                        MediaUtils.dpToPx(3));
                layoutParams.leftMargin = MediaUtils.dpToPx(3);
                view.setLayoutParams(layoutParams);
                indicatorLayout.addView(view);
            }
        }
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // stopAutoScroll sets the handler to null, so a new one is made when the view returns to a
        // window.
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }

    }

    @Override
    public void onDetachedFromWindow() {
        // Drops pending scroll steps so none run after the view leaves the window.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDetachedFromWindow();
    }


    /**
     * 自动播放
     */
    public final void startAutoScroll() {
        // Clearing first keeps a single scroll chain; otherwise two calls would post two runnables
        // and advance two pages every 3 seconds.
        stopAutoScroll();
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Moving to currentPosition + 1 fires onPageSelected, which updates
                // currentPosition for the next step; the runnable then posts itself again.
                viewPager.setCurrentItem(currentPosition + 1);
                handler.postDelayed(this, 3000);
            }
        }, 3000);
    }

    /**
     * 停止
     */
    public final void stopAutoScroll() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            // With the handler null, startAutoScroll and onAttachedToWindow create a new one.
            handler = null;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentPosition = position;
        // Guards the modulo below against division by zero.
        if (items.size() == 0) {
            return;
        }
        // With 3 items, pager position 7 gives realPosition 1.
        realPosition = position % items.size();
        // Highlights the dot at realPosition and resets the others; with no dots in
        // indicatorLayout nothing changes.
        for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
            if (i == realPosition) {
                indicatorLayout.getChildAt(i).setBackgroundResource(selectedIndicatorRes);
            } else {
                indicatorLayout.getChildAt(i).setBackgroundResource(normalIndicatorRes);
            }
        }
        if (showTitle) {
            titleView.setText(items.get(realPosition).getTitle());
        }
        if (clickListener != null) {
            // The index passed is 1-based: realPosition 1 reports 2.
            clickListener.onPageChanged(realPosition + 1);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onClick(View v) {

    }

    public interface OnBannerPageListener {
        void onPageChanged(int index);

    }

    /**
     * 资源点击监听器
     */
    public interface OnResourceItemClickListener extends OnBannerPageListener {
        /**
         * 这个回调是用于本地资源点击的
         *
         * @param index 当前播放的第index+1个例行
         */
        void onItemClick(int index, BannerItem bannerItem);
    }

    /**
     * 网络资源点击监听器
     */
    public interface OnUrlItemClickListener extends OnBannerPageListener {
        /**
         * 由于控件有可能需要展示网络资源,这个回调是用于网络资源点击的
         *
         * @param index 当前播放的第index+1个例行
         */
        void onItemClick(int index, BannerItem bannerItem);
    }

    /**
     * 设置数据
     */
    public void setData(List<BannerItem> items) {
        // Null or empty input is ignored, leaving the current items, adapter and timer as they
        // were.
        if (items == null || items.size() <= 0) {
            return;
        }
        // Items are copied into the view's own list, which the adapter then shares by reference.
        this.items.clear();
        this.items.addAll(items);
        // The new adapter starts on page 0, so the positions start there again.
        currentPosition = 0;
        realPosition = 0;
        adapter = new BannerPagerAdapter(this.items);
        // A new adapter replaces any earlier one.
        viewPager.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        if (autoPlay) {
            startAutoScroll();
        }
        // Dots are built after the timer starts and exist only when autoPlay is set.
        createIndicators();
    }


    /**
     * Pages are plain ImageViews that act as their own keys, created on demand and removed when
     * the pager discards them.
     */
    public class BannerPagerAdapter extends PagerAdapter {
        public List<BannerItem> items;

        public BannerPagerAdapter(List<BannerItem> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            // An effectively unbounded count lets the user keep swiping forward; instantiateItem
            // maps each position back into items.
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // For 4 items, position 9 shows item 1; setData installs an adapter only over a
            // non-empty list.
            int index = position % items.size();
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            //图片类型和资源
            BannerItem bannerItem = items.get(index);
            // A null entry or an unknown type still adds an empty ImageView so the pager gets a
            // page.
            if (bannerItem != null) {
                if (bannerItem.getType() == BannerItem.TYPE_NET_IMAGE) {
                    // Glide loads by URL string for network items and by boxed resource id for
                    // local ones.
                    Glide.with(getContext()).load(items.get(index).getImageUrl()).into(imageView);
                } else if (bannerItem.getType() == BannerItem.TYPE_RESOURCE_IMAGE) {
                    Glide.with(getContext()).load(Integer.valueOf(items.get(index).getResId())).into(imageView);
                }
            }
            container.addView(imageView);
            return imageView;
        }
    }

    public static class RoundOutlineProvider extends ViewOutlineProvider {
        public float radius;

        public RoundOutlineProvider(float radius) {
            this.radius = radius;
        }

        @Override
        public void getOutline(View view, Outline outline) {
            // Rounds the view's full bounds with the stored radius, in pixels.
            outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
        }
    }

    /**
     * 设置点击监听器
     */
    public void setOnClickBannerListener(OnBannerPageListener clickListener) {
        // Any OnBannerPageListener receives page changes; item clicks also need the sub-interface
        // that matches the item's type.
        this.clickListener = clickListener;
    }

    public static class BannerItem {
        /**
         * Type tags compared in the touch listener and the adapter to choose the click callback
         * and the image source.
         */
        public static final int TYPE_NET_IMAGE = 12;
        public static final int TYPE_RESOURCE_IMAGE = 11;
        public int position;
        public String imageUrl = "";
        public int resId;
        public String title = "";
        public int type;

        /**
         * Builds a local-resource item; imageUrl stays empty.
         */
        public BannerItem(int resId, int position, String title) {
            this.position = position;
            this.title = title;
            this.resId = resId;
            this.type = TYPE_RESOURCE_IMAGE;
        }


        public int getPosition() {
            return position;
        }

        public int getResId() {
            return resId;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getTitle() {
            return title;
        }

        public int getType() {
            return type;
        }
    }
}
