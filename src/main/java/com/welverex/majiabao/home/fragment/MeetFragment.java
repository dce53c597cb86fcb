/*
 * Builds a meet page with four collapsible single-choice tag lists for sex, city, hobby and
 * objective, and a button that opens MeetActivity. Each list is a VestTagAdapter with its own
 * header row: clicking a tag moves the adapter's index, and clicking the header empties or refills
 * the list. initData wires listeners and layout params onto the views that initView looked up, so
 * initView has to run first. Only the sex choice is kept in a field, and onClick passes it on as
 * the "gender" extra. initData also sizes the content box and places the button from the device
 * size.
 */
package com.welverex.majiabao.home.fragment;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welverex.majiabao.R;
import com.welverex.majiabao.base.BaseFragment;
import com.welverex.majiabao.home.activity.MeetActivity;
import com.welverex.majiabao.home.adapter.VestTagAdapter;
import com.welverex.majiabao.utils.DpPxConversion;
import com.welverex.majiabao.utils.SystemUtils;
import com.welverex.majiabao.view.BaseDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页-约聊,选标签
 */
public class MeetFragment extends BaseFragment implements View.OnClickListener {

    View view;
    ImageView img_meet;
    RecyclerView rcy_sex;
    RecyclerView rcy_city;
    RecyclerView rcy_hobby;
    RecyclerView rcy_objective;
    private LinearLayout ll_content;
    private VestTagAdapter sexAdapter;
    private VestTagAdapter cityAdapter;
    private VestTagAdapter hobbyAdapter;
    private VestTagAdapter objectiveAdapter;
    private BaseDialog dialog;
    /**
     * Position of the chosen sex tag as text. "0" is the first tag, the one paired with the
     * setIndex(1) call at start.
     */
    private String sex = "0";
    /**
     * Each list gets its own header view from the same layout, because one View can be attached to
     * only one parent.
     */
    View sexHeadView;
    View cityHeadView;
    View hobbyHeadView;
    View objectiveHeadView;

    @Override
    protected View initView() {
        view = View.inflate(getActivity(), R.layout.fragment_meet_mj, null);
        img_meet = ((ImageView) view.findViewById(R.id.img_meet));
        rcy_sex = ((RecyclerView) view.findViewById(R.id.rcy_sex));
        rcy_city = ((RecyclerView) view.findViewById(R.id.rcy_city));
        rcy_hobby = ((RecyclerView) view.findViewById(R.id.rcy_hobby));
        rcy_objective = ((RecyclerView) view.findViewById(R.id.rcy_objective));
        ll_content = ((LinearLayout) view.findViewById(R.id.ll_content));
        return view;
    }

    @Override
    protected void initData() {
        dialog = new BaseDialog(getActivity());
        sexHeadView = LayoutInflater.from(getActivity()).inflate(R.layout.item_meet_head_vest, null);
        cityHeadView = LayoutInflater.from(getActivity()).inflate(R.layout.item_meet_head_vest, null);
        hobbyHeadView = LayoutInflater.from(getActivity()).inflate(R.layout.item_meet_head_vest, null);
        objectiveHeadView = LayoutInflater.from(getActivity()).inflate(R.layout.item_meet_head_vest, null);
        // Index 0 is used below as the width for the button's left margin, and index 1 as the
        // height for the box and margin sizing.
        int w = SystemUtils.getDeviceWh(getActivity())[0];
        int h = SystemUtils.getDeviceWh(getActivity())[1];
        img_meet.setOnClickListener(this);
        sexAdapter = new VestTagAdapter();
        ((TextView) sexHeadView.findViewById(R.id.txt_content)).setText("性別");
        sexAdapter.addHeaderView(sexHeadView);
        sexAdapter.setNewData(getSex());
        // The adapter index is kept one above the data position, as in the click handler, so 1
        // pairs with the first tag at position 0.
        sexAdapter.setIndex(1);
        sexAdapter.bindToRecyclerView(rcy_sex);
        rcy_sex.setLayoutManager(new LinearLayoutManager(getActivity()));
        rcy_sex.setAdapter(sexAdapter);
        sexAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // BaseQuickAdapter reports the position within the data, with the header left out.
                // sex records that raw position: the first tag gives "0", the second "1" and the
                // third "2".
                sexAdapter.setIndex(position + 1);
                sex = String.valueOf(position);
            }
        });
        sexHeadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header toggles its list. Non-empty data is cleared, which leaves only the
                // header; an empty list is refilled from getSex. sex is not reset, so a choice
                // made before collapsing is still what the button sends.
                if (sexAdapter.getData() != null && sexAdapter.getData().size() > 0) {
                    sexAdapter.setNewData(null);

                } else {
                    sexAdapter.setNewData(getSex());

                }

            }
        });


        cityAdapter = new VestTagAdapter();
        ((TextView) cityHeadView.findViewById(R.id.txt_content)).setText("城市");
        cityAdapter.addHeaderView(cityHeadView);
        cityAdapter.setIndex(1);
        cityAdapter.setNewData(getCity());
        cityAdapter.bindToRecyclerView(rcy_city);
        rcy_city.setLayoutManager(new LinearLayoutManager(getActivity()));
        rcy_city.setAdapter(cityAdapter);
        cityAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The city choice is held only in the adapter's index; nothing in this class reads
                // it back.
                cityAdapter.setIndex(position + 1);
            }
        });

        cityHeadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same clear-or-refill toggle as the sex header, refilling from getCity.
                if (cityAdapter.getData() != null && cityAdapter.getData().size() > 0) {
                    cityAdapter.setNewData(null);

                } else {
                    cityAdapter.setNewData(getCity());

                }

            }
        });


        // Unlike sex and city, hobby gets no initial setIndex, so its index is left at whatever
        // VestTagAdapter starts with.
        hobbyAdapter = new VestTagAdapter();
        ((TextView) hobbyHeadView.findViewById(R.id.txt_content)).setText("爱好");
        hobbyAdapter.addHeaderView(hobbyHeadView);
        hobbyAdapter.setNewData(getHobby());
        hobbyAdapter.bindToRecyclerView(rcy_hobby);
        rcy_hobby.setLayoutManager(new LinearLayoutManager(getActivity()));
        rcy_hobby.setAdapter(hobbyAdapter);
        hobbyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //弹窗
                if (position == 2) {
                    // Position 2 is the third and last entry of getHobby. Instead of being
                    // selected, it sets the index to -1 and shows the dialog created at the top of
                    // initData. Any other tag is selected the same way as in the other lists.
                    hobbyAdapter.setIndex(-1);
                    dialog.showHomeMeetDialog();
                } else {
                    hobbyAdapter.setIndex(position + 1);
                }
            }
        });
        hobbyHeadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle as the other headers, refilling from getHobby.
                if (hobbyAdapter.getData() != null && hobbyAdapter.getData().size() > 0) {
                    hobbyAdapter.setNewData(null);

                } else {
                    hobbyAdapter.setNewData(getHobby());

                }
            }
        });


        objectiveAdapter = new VestTagAdapter();
        ((TextView) objectiveHeadView.findViewById(R.id.txt_content)).setText("目的");
        objectiveAdapter.addHeaderView(objectiveHeadView);
        objectiveAdapter.setNewData(getObjective());
        objectiveAdapter.bindToRecyclerView(rcy_objective);
        rcy_objective.setLayoutManager(new LinearLayoutManager(getActivity()));
        rcy_objective.setAdapter(objectiveAdapter);
        objectiveAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The objective choice is also held only in the adapter's index.
                objectiveAdapter.setIndex(position + 1);
            }
        });
        objectiveHeadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (objectiveAdapter.getData() != null && objectiveAdapter.getData().size() > 0) {
                    objectiveAdapter.setNewData(null);

                } else {
                    objectiveAdapter.setNewData(getObjective());

                }
            }
        });
        // Height left after taking off 50dp. For example, a 2000px height at density 3 gives 2000
        // - 150 = 1850.
        int rel_h = h - DpPxConversion.getInstance().dp2px(getActivity(), 50);
        //内容框
        RelativeLayout.LayoutParams lp_content = (RelativeLayout.LayoutParams) ll_content.getLayoutParams();
        // The cast above needs ll_content's parent to be a RelativeLayout; otherwise it throws
        // ClassCastException.
        lp_content.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // 35% of rel_h, truncated, minus 14dp. In the example, 1850 * 0.35 = 647.5 becomes 647,
        // and 647 - 42 = 605px.
        lp_content.height = ((int) (rel_h * 0.35)) - DpPxConversion.getInstance().dp2px(getActivity(), 14);
        ll_content.setLayoutParams(lp_content);
        //按钮
        RelativeLayout.LayoutParams lp_meet = (RelativeLayout.LayoutParams) img_meet.getLayoutParams();
        // The left margin is 48% of the width, e.g. (int) (1080 * 0.48) = 518px.
        lp_meet.leftMargin = (int) (w * 0.48);
        // Uses the same 35% share plus 5dp, so this margin exceeds the content box height by 19dp
        // (14 + 5). In the example it is 647 + 15 = 662px.
        lp_meet.bottomMargin = ((int) (rel_h * 0.35)) + DpPxConversion.getInstance().dp2px(getActivity(), 5);
        img_meet.setLayoutParams(lp_meet);

    }

    //假数据
    public List<String> getSex() {
        // Each call builds a new list, which the adapter takes over through setNewData on start
        // and on every header refill.
        List<String> list = new ArrayList<>();
        list.add("不限");
        list.add("男");
        list.add("女");
        return list;
    }

    public List<String> getCity() {
        List<String> list = new ArrayList<>();
        list.add("全国");
        list.add("同城");
        return list;
    }

    /**
     * The third entry is the one the hobby click handler turns into a dialog instead of a
     * selection.
     */
    public List<String> getHobby() {
        List<String> list = new ArrayList<>();
        list.add("电影");
        list.add("唱K");
        list.add("更多");
        return list;
    }

    public List<String> getObjective() {
        List<String> list = new ArrayList<>();
        list.add("闲聊");
        list.add("玩游戏");
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onClick(View v) {
        // Only img_meet registers this fragment as its click listener. The extra carries sex,
        // which stays "0" unless a sex tag was clicked.
        if(v.getId()==R.id.img_meet){
            Intent intent = new Intent(getActivity(), MeetActivity.class);
            intent.putExtra("gender",sex);
            startActivity(intent);
        }
    }
}
