/*
 * Shows a list of offers as swipeable full-size images in a ViewPager with an indicator, and
 * advances to the next page every five seconds while the view is attached to a window. A
 * java.util.Timer fires a one-shot AutoPageChangerTask, which posts mRunnable to a Handler so that
 * the page change runs on the thread that created the view. Every page selection, automatic or by
 * swipe, cancels the pending task and schedules a fresh one, so the ticks form a chain and a
 * manual swipe restarts the wait. setup must supply the offers before any page can change; each
 * page is a SliderFragment that loads its offer's image and reports taps to the
 * OfferClickListener.
 */
package com.garnozo.com.customobjects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.garnozo.com.R;
import com.garnozo.com.gsonobjects.Offer;
import com.garnozo.com.helpers.Common;

import java.util.ArrayList;
import java.util.NoSuchElementException;
import java.util.Timer;
import java.util.TimerTask;

public class OffersSlider extends RelativeLayout {

    private ViewPager mViewPager;
    private SuperViewPageIndicator mCircleIndicator;
    /**
     * Starts with an unscheduled task, so the cancel in onPageSelected always has an object to
     * call.
     */
    private AutoPageChangerTask mAutoPageChangerTask = new AutoPageChangerTask();
    /**
     * Delay in milliseconds for Timer.schedule, which is five seconds.
     */
    private static final int PAGE_CHANGER_INTERVAL = 5000;
    private Handler mHandler;
    private Runnable mRunnable;
    private Timer mTimer;

    public OffersSlider(Context context) {
        super(context);
        initialize();
    }

    public OffersSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    private void initialize() {

        View sliderRootView = LayoutInflater.from(getContext())
                .inflate(R.layout.offer_slider, this, false);
        // Inflated without attaching and then added, so that findViewById below finds the pager
        // and the indicator among the children.
        addView(sliderRootView);

        mViewPager = findViewById(R.id.vpSlider);
        mCircleIndicator = findViewById(R.id.ciIndicator);

        // Bound to the looper of the thread that builds the view, normally the main thread; the
        // Timer runs its tasks on its own thread, which must not touch the ViewPager.
        mHandler = new Handler();
        mRunnable = new Runnable() {

            @Override
            public void run() {

                // No offers have been set up yet, nothing to page through
                if (mViewPager.getAdapter() == null) {

                    return;
                }

                // Wraps to the first page after the last one: with 3 offers and current item 2, 3
                // <= 3 selects item 0.
                if (mViewPager.getAdapter().getCount() <= mViewPager.getCurrentItem() + 1) {

                    mViewPager.setCurrentItem(0);
                } else {

                    mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
                }
            }
        };

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                mAutoPageChangerTask.cancel();
                // A cancelled TimerTask cannot be scheduled again, so each tick needs a new
                // instance.
                mAutoPageChangerTask = new AutoPageChangerTask();
                // mTimer is null while the view is detached, and no new tick is scheduled then.
                if (mTimer != null) mTimer.schedule(mAutoPageChangerTask, PAGE_CHANGER_INTERVAL);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The timer runs while the slider is on screen. The first tick may fire even before
        // setup; the runnable then returns early because no adapter is set.
        mTimer = new Timer();
        // A cancelled Timer cannot be reused, so each attach builds a new one together with a new
        // task.
        mAutoPageChangerTask = new AutoPageChangerTask();
        mTimer.schedule(mAutoPageChangerTask, PAGE_CHANGER_INTERVAL);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling the Timer discards its scheduled task and ends its thread; clearing the field
        // stops onPageSelected from scheduling on it.
        mTimer.cancel();
        mTimer = null;
        super.onDetachedFromWindow();
    }

    public void setup(FragmentManager fragmentManager, ArrayList<Offer> offers, OfferClickListener offerClickListener) {

        // An empty list hides the whole slider and leaves any earlier adapter in place.
        if (offers.size() <= 0) {

            setVisibility(GONE);

        } else {

            SliderAdapter sliderAdapter = new SliderAdapter(fragmentManager, offers, offerClickListener);
            // Once an adapter is set, the runnable starts changing pages on its next tick.
            mViewPager.setAdapter(sliderAdapter);

            mCircleIndicator.setViewPager(mViewPager);
            setVisibility(VISIBLE);
        }
    }

    /**
     * Creates pages on demand; FragmentStatePagerAdapter destroys off-screen fragments, saves
     * their state and calls getItem again when a page is needed.
     */
    private static class SliderAdapter extends FragmentStatePagerAdapter {

        private ArrayList<Offer> mOffers;
        private OfferClickListener mOfferClickListener;

        public SliderAdapter(FragmentManager fm, ArrayList<Offer> offers, OfferClickListener offerClickListener) {
            super(fm);
            mOffers = offers;
            mOfferClickListener = offerClickListener;
        }

        @Override
        public Fragment getItem(int position) {

            SliderFragment sliderFragment = new SliderFragment();
            Bundle bundle = new Bundle();
            // The offer travels in the arguments bundle, which requires Offer to be Serializable
            // and survives fragment recreation; the listener is set through a setter and does not
            // survive it.
            bundle.putSerializable("image_info", mOffers.get(position));
            sliderFragment.setArguments(bundle);
            sliderFragment.setOnOfferClickListener(mOfferClickListener);

            return sliderFragment;
        }

        @Override
        public int getCount() {

            return mOffers.size();
        }
    }

    /**
     * Public and static because the FragmentManager recreates fragments through a public
     * no-argument constructor.
     */
    public static class SliderFragment extends Fragment implements View.OnClickListener {

        private OfferClickListener mOfferClickListener;

        public void setOnOfferClickListener(OfferClickListener listener) {

            mOfferClickListener = listener;
        }

        private Offer getOffer() { return ((Offer) getArguments().getSerializable("image_info")); }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            return generateImageView();
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {

            super.onViewCreated(view, savedInstanceState);

            // Glide shows the placeholder drawable until the offer image has loaded into the
            // ImageView.
            Glide.with(getContext()).load(getOffer().getImage()).placeholder(R.drawable.placeholder).into((ImageView) view);

            view.setOnClickListener(this);
        }

        private ImageView generateImageView() {

            ImageView imgView = new ImageView(getContext());
            imgView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            imgView.setScaleType(ImageView.ScaleType.FIT_CENTER);

            return imgView;
        }

        private void scaleImage(ImageView view) throws NoSuchElementException {
            int width, height;
            Bitmap bitmap = null;
            // Check if there is a drawable on given view
            try{
                bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
            }catch(NullPointerException e){
                throw new NoSuchElementException("No drawable on given view");
            }catch(ClassCastException e){
            }

            // Get current dimensions
            try{
                width = bitmap.getWidth();
            }catch(NullPointerException e){
                throw new NoSuchElementException("Can't find bitmap on given view/drawable");
            }
            height = bitmap.getHeight();
            float xScale, yScale, scale;
            float viewSize = Common.dpToPx(getContext(), 250);
            // Use the smaller of both scales so the image always stays inside the
            // bounding box AND either x/y axis touches it.
            xScale = viewSize / width;
            yScale = viewSize / height;

            if (xScale <= yScale) {
                scale = xScale;
            } else {
                scale = yScale;
            }

            // Create a matrix for the scaling and add the scaling data
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);

            // Create a new bitmap and convert it to a format understood by the ImageView
            Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
            width = scaledBitmap.getWidth(); // re-use
            height = scaledBitmap.getHeight(); // re-use
            BitmapDrawable result = new BitmapDrawable(scaledBitmap);

            // Apply the scaled bitmap
            view.setImageDrawable(result);

            // Now change ImageView's dimensions to match the scaled image
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
            params.width = width;
            params.height = height;
            view.setLayoutParams(params);
        }


        @Override
        public void onClick(View v) {

            try {
                // Any exception, including the one thrown when no listener was set, is caught and
                // ignored, so the tap then does nothing.
                mOfferClickListener.onOfferClick(getOffer());
            } catch (Exception ex) {}
        }
    }

    private class AutoPageChangerTask extends TimerTask {

        @Override
        public void run() {

            // Hands the page change to the Handler's thread instead of running it on the timer
            // thread.
            mHandler.post(mRunnable);
        }
    }


    public interface OfferClickListener { void onOfferClick(Offer offer); }

}
