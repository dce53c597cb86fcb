/*
 * Shows a three-tab page with a MagicIndicator title bar above a ViewPager. The pages are a
 * message list and two FansFollowFragment lists. initView looks up both views, initData builds the
 * title navigator, and bindView fills the page list and attaches the pager adapter. Titles and
 * pages are paired by index, so CHANNELS and the order of adds in bindView must stay in step.
 * Tapping a title moves the pager, and ViewPagerHelper makes the indicator follow the pager.
 */
package com.welverex.majiabao.home.fragment;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.welverex.majiabao.R;
import com.welverex.majiabao.base.BaseFragment;
import com.welverex.majiabao.chat.fragment.XlMessageListFragment;
import com.welverex.majiabao.moments.adapter.ExamplePagerAdapter;
import com.welverex.majiabao.moments.fragment.FansFollowFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class MsgFragment extends BaseFragment {

    /**
     * Tab titles in page order. Title i labels the i-th fragment added in bindView.
     */
    private static final String[] CHANNELS = new String[]{"消息", "我喜欢的", "喜欢我的"};
    private View view;
    MagicIndicator magicIndicator;
    ViewPager viewPager;
    /**
     * Arrays.asList gives a fixed-size list backed by CHANNELS, so add or remove on it throws
     * UnsupportedOperationException.
     */
    private List<String> mDataList = Arrays.asList(CHANNELS);

    /**
     * Filled by bindView and handed to ExamplePagerAdapter together with mDataList.
     */
    private List<BaseFragment> baseFragments = new ArrayList<>();

    @Override
    protected View initView() {
        view = View.inflate(getActivity(), R.layout.fragment_msg, null);
        magicIndicator = view.findViewById(R.id.magic_indicator);
        viewPager = view.findViewById(R.id.view_pager);
        return view;
    }

    @Override
    protected void initData() {
        initMagicIndicator();
    }

    @Override
    public void bindView() {
        super.bindView();
        // The add order must match CHANNELS: the message list first, then the follow list under
        // the second title, then the fans list under the third.
        baseFragments.add(new XlMessageListFragment());
        baseFragments.add(new FansFollowFragment(FansFollowFragment.TYPE_FOLLOW));
        baseFragments.add(new FansFollowFragment(FansFollowFragment.TYPE_FANS));
        ExamplePagerAdapter adapter = new ExamplePagerAdapter(mDataList, baseFragments, getChildFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
    }

    private void initMagicIndicator() {
        magicIndicator.setBackgroundColor(Color.WHITE);
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        // Adjust mode spreads the titles evenly across the bar width instead of laying them out in
        // a scrolling row.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Tells the navigator how many title views to create, one per CHANNELS entry.
                return mDataList == null ? 0 : mDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                simplePagerTitleView.setText(mDataList.get(index));
                // Unselected titles use the lighter grey and the selected title uses the darker
                // one; the library switches between them as pages change.
                simplePagerTitleView.setNormalColor(Color.parseColor("#999999"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#333333"));
                simplePagerTitleView.setTextSize(18);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // index is final so each title's listener jumps to its own page.
                        viewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the line at the fixed width of 100px set below instead of the
                // title's width. It is offset 3dp, converted to px, on the y axis.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setYOffset(UIUtil.dip2px(context, 3));
                indicator.setLineWidth(100);
                indicator.setColors(Color.parseColor("#333333"));

                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Links the pager's scroll and page-change events to the indicator so the line and title
        // colours follow swipes.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }
}
