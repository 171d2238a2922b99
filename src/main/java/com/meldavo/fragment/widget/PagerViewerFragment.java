/*
 * Shows a ViewPager inside a fragment and keeps one inflated pager view across view re-creations.
 * The adapter arrives through newInstance or the setter. onCreateView inflates the pager once and
 * gives it a random id, which every later lookup uses. onActivityCreated shows a progress bar in
 * the parent, then starts SetAdapterAsync, whose onPostExecute attaches the adapter on the main
 * thread and restores the stored position. Each page selection records the position and pushes a
 * new instance onto the back stack. onDestroy starts UnsetAdapterAsync to detach the adapter and
 * drops its own adapter reference.
 */
package com.meldavo.fragment.widget;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.meldavo.R;
import com.meldavo.fragment.BaseFragment;

import java.util.Random;

public class PagerViewerFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    /**
     * Attached to the pager only when SetAdapterAsync finishes, and set to null in onDestroy.
     */
    private PagerAdapter adapter;
    /**
     * Drawn from 0 to 999998 in onCreateView and set as the pager's id; every findViewById call
     * here looks the pager up by this value.
     */
    private int pagerId;
    /**
     * Cached across onCreateView calls, so the same pager and its pages are returned instead of
     * being inflated again.
     */
    private View view;
    /**
     * Last position requested through setCurrentItem or chosen by the user; SetAdapterAsync
     * applies it once the adapter is attached.
     */
    private int currentItem;
    private boolean created;
    private boolean displayTitle;

    public void setPagerViewerFragmentProperties(PagerAdapter adapter, int pagerId, boolean displayTitle) {
        this.adapter = adapter;
        this.displayTitle = displayTitle;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view can have only one parent, so a cached view still attached to its old container is
        // detached before it is returned to the new one.
        if (view == null) {
            pagerId = new Random().nextInt(999999);
            view = inflater.inflate(R.layout.view_pager, null, false);
            view.setId(pagerId);

            ((ViewPager) view).setOnPageChangeListener(this);
            ((ViewPager) view).setOffscreenPageLimit(1);

        } else if (view.getParent() != null) {
            ((ViewGroup) (view.getParent())).removeView(view);
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (!created) {

            // The parent is searched first, so repeated calls reuse one progress bar and only make
            // it visible again.
            ViewGroup vg = ((ViewGroup) getView().getParent());
            ProgressBar pb = (ProgressBar) vg.findViewById(R.id.progressBar);
            if (pb == null) {
                pb = new ProgressBar(getActivity());
                pb.setIndeterminate(true);
                pb.setId(R.id.progressBar);

                // measure spec mode 1 (not EXACTLY) is what the layout size is built with
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(View.MeasureSpec.makeMeasureSpec(50, 1),
                        View.MeasureSpec.makeMeasureSpec(50, 1));
                lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                vg.addView(pb, lp);
            } else {
                pb.setVisibility(View.VISIBLE);
            }

        }

        // The background step does nothing; onPostExecute then runs on the main thread later,
        // after the view is in place, and attaches the adapter there.
        new SetAdapterAsync().execute();

    }

    /**
     * The position is stored so SetAdapterAsync can apply it after attaching the adapter. Before
     * the view exists, it is only stored.
     */
    public void setCurrentItem(int currentItem) {
        this.currentItem = currentItem;
        if (getView() != null) {
            ((ViewPager) (getView().findViewById(pagerId))).setCurrentItem(currentItem);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
    	currentItem = position;
    	// The new fragment gets the same adapter and is passed to pushFragmentToBackStack after
    	// this pager has moved to the selected position.
    	PagerViewerFragment fragment = newInstance(adapter, new Random().nextInt(999999), false);
        ViewPager v = (ViewPager) getView().findViewById(pagerId);
        if (v != null) {
            v.setCurrentItem(position);
        }

        pushFragmentToBackStack(getFragmentManager(), fragment);
    }

    @Override
    public void onDestroyView() {

        // The pager is detached here so that the next onCreateView can hand the cached view to a
        // new container.
        ViewPager pager = ((ViewPager) getView().findViewById(pagerId));
        ViewGroup parent = (ViewGroup) pager.getParent();
        if (parent != null)
            parent.removeView(pager);

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // The adapter is detached in onPostExecute, where the try block absorbs failures such as
        // getView() returning null once the view is gone.
        new UnsetAdapterAsync().execute();

        adapter = null;
        super.onDestroy();

    }

    public static PagerViewerFragment newInstance(PagerAdapter adapter, int pagerId,boolean displayTitle) {
        PagerViewerFragment frag = new PagerViewerFragment();
        frag.setPagerViewerFragmentProperties(adapter, pagerId, displayTitle);

        return frag;
    }

    class UnsetAdapterAsync extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                ViewPager pager = ((ViewPager) getView().findViewById(pagerId));
                if (pager != null) {
                    pager.setAdapter(null);
                    pager.removeView(getView());
                }
            } catch (Exception e) {

            }

        }
    }

    class SetAdapterAsync extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                if (getView() != null) {
                    ViewPager v = ((ViewPager) getView().findViewById(pagerId));

                    if (v != null) {
                        v.setAdapter(adapter);
                        // The pager moves only when the stored position differs: for example,
                        // currentItem 3 with the pager at 0 after setAdapter moves it to page 3.
                        if (v.getCurrentItem() != currentItem) {
                            v.setCurrentItem(currentItem);

                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }


}
