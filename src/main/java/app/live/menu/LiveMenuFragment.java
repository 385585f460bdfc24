/*
 * Builds a three-column live TV menu of groups, channels and programme listings, and moves D-pad
 * focus between the columns. loadGroups fills the group column from ChannelStore.groupMap and
 * posts message 2 with the lowest group id to the shared handler. loadChannels fills the channel
 * column and posts message 3 with the first channel's listing id, and loadEpg fills the listing
 * column for a given id. onCreateView must run first, since it finds the list views, and
 * loadGroups also waits for onStart to set isAttached. The handler, switching flag, lastChid and
 * hint counters are static, so every listener and instance shares them.
 */
package app.live.menu;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.blacklite.server.R;

import app.live.AppConfig;
import app.live.AppState;
import app.live.Strings;
import app.live.tv.adapter.ChannelAdapter;
import app.live.tv.adapter.EpgAdapter;
import app.live.tv.adapter.GroupAdapter;
import app.live.data.ChannelStore;
import app.live.tv.data.EpgStore;
import app.live.tv.widget.lock.ProgramDialog;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.bitspark.android.Spark;
import org.bitspark.android.beans.ChannelBean;
import org.bitspark.android.beans.EpgBeans;
import org.bitspark.android.beans.Group;

/**
 * 直播菜单：分组、频道和节目单三级列表
 */
public class LiveMenuFragment extends BaseFragment implements View.OnKeyListener {

    public static final String TAG = Strings.get("");
    /**
     * Column that currently holds focus. It is set by key handling and click listeners, and
     * becomes null once focus moves to the activity's settings button.
     */
    public AppState.FocusArea focusArea;
    /**
     * Static counters that cap how often the empty-favourites and restricted-group tips appear.
     * Because they are static, the counts persist across fragment instances.
     */
    public static int favHintCount = 0;
    public static int restrictedHintCount = 0;
    /**
     * Static id of the last channel whose listings were requested while switching.
     * ChannelItemClickListener compares against it to skip a repeat request.
     */
    public static int lastChid = 0;
    /**
     * Static flag that ChannelItemClickListener reads and then clears. While it is set, a tap
     * requests listings instead of playing.
     */
    public static boolean switching = false;
    /**
     * Static handler that is replaced on every construction, so messages go to the most recently
     * constructed fragment.
     */
    public static Handler handler;

    // controls
    public RelativeLayout menuLayout;
    public ListView groupListView;
    public ListView channelListView;
    public ExpandableListView epgListView;
    public View rootView;

    /**
     * Groups keyed by group id, taken from ChannelStore.groupMap in loadGroups or assigned through
     * setGroups.
     */
    public HashMap<Integer, Group> groups;
    public GroupAdapter groupAdapter;
    public ChannelAdapter channelAdapter;

    public EpgAdapter epgAdapter;
    /**
     * Row views that last received a focus background. They are repainted or cleared as focus
     * moves between columns.
     */
    public View focusedChannelView = null;
    /**
     * Starts from AppConfig.showEpg and is passed to each EpgAdapter that loadEpg builds.
     */
    public boolean showEpgFlag = AppConfig.showEpg;
    public View focusedEpgView = null;
    public View extraView;
    public boolean isAttached = false;
    public boolean channelFocusable = true;

    /**
     * While true, EpgItemSelectedListener skips painting the next selected programme row and
     * resets this flag to false.
     */
    public boolean epgFocusable = true;

    public LiveMenuFragment() {
        // The handler is bound to the main looper, so its messages are handled on the UI thread.
        handler = new MenuHandler(this, Looper.getMainLooper());
    }

    /**
     * Static helpers let listeners read and write this fragment's fields by passing the fragment
     * in.
     */
    public static void loadGroupChannels(LiveMenuFragment menu, int groupId) {
        menu.loadChannels(groupId);
    }

    public static HashMap getGroups(LiveMenuFragment menu) {
        return menu.groups;
    }

    public static GroupAdapter getGroupAdapter(LiveMenuFragment menu) {
        return menu.groupAdapter;
    }

    public static boolean isEpgFocusable(LiveMenuFragment menu) {
        return menu.epgFocusable;
    }

    public static EpgAdapter getEpgAdapter(LiveMenuFragment menu) {
        return menu.epgAdapter;
    }

    @Override
    public void onResume() {
        Strings.get("");
        Strings.get("");
        super.onResume();
    }

    @Override
    public void onStart() {
        Strings.get("");
        Strings.get("");
        super.onStart();
        // Marks the fragment as started; loadGroups returns early until this has been set.
        isAttached = true;
    }

    //加载分组列表
    public void loadGroups() {

        if (!isAttached) {
            Strings.get("");
            return;
        }

        // An adapter that is already set means the groups were loaded before. Later calls do
        // nothing, so a changed groupMap is not picked up.
        if (groupListView.getAdapter() != null) return;
        groups = ChannelStore.groupMap;
        // With no group map yet, the list keeps no adapter, so a later call can try again.
        if (groups == null) {
            return;
        }
        //实例化一个ListAdapter管理器并为其填充数据
        groupAdapter =
            new GroupAdapter(getContext(), groups, groupListView);
        //为groupListView指定数据来源
        groupListView.setAdapter(groupAdapter);
        // An empty map still has its adapter attached before returning, so later calls stop at the
        // adapter check and the column stays empty.
        if (groups == null || groups.size() == 0) {
            Strings.get("");
            return;
        }
        if (groupListView.getVisibility() == View.GONE) {
            groupListView.setVisibility(View.VISIBLE);
        }
        //设置创建了GroupView后，移入GroupList自动加载该Group下的ChannelList
        groupListView.setOnItemSelectedListener(new GroupSelectListener(this));
        //设置ListView点击响应事件
        groupListView.setOnItemClickListener(new GroupItemClickListener(this));
        groupListView.setVerticalScrollBarEnabled(false);
        // 设置默认分组
        Set<Integer> gidSet = groups.keySet();
        // HashMap key order is undefined, so the ids are sorted and the smallest becomes the
        // default. For example, keys {7, -5, 3} select -5.
        Integer[] gids = gidSet.toArray(new Integer[gidSet.size()]);
        if (gids != null && gids.length > 0) {
            Arrays.sort(gids); //有序显示
            //默认选中第一项分组
            int group = gids[0];
            // Any queued message 2 is removed first, so only this group selection stays pending.
            handler.removeMessages(2);
            Message selectGroupMsg = Message.obtain(handler, 2, group, 0);
            handler.sendMessage(selectGroupMsg);
        }
    }

    @Override public boolean onKey(View view, int i, KeyEvent keyEvent) {
        // Only the first ACTION_DOWN of a press is handled. Repeats from a held key, and key-ups,
        // fall through to super.onKey.
        boolean isDown = keyEvent.getRepeatCount() == 0 && keyEvent.getAction() == KeyEvent.ACTION_DOWN;
        int viewId = view.getId();
        if (isDown) {
            if (viewId == R.id.group_listview) {
                // Right from the group column moves focus to the channel column when it is
                // visible. It restores the last focused channel's highlight and marks the group
                // row with the hint background.
                if (i == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    Strings.get("");
                    if (channelListView != null && channelListView.getVisibility() == View.VISIBLE) {
                        Strings.get("");
                        channelListView.requestFocus();
                        focusArea = AppState.FocusArea.CHANNEL;
                        if (focusedChannelView != null) {
                            focusedChannelView.setBackgroundResource(R.drawable.channel_focus_bg);
                        }
                        if (groupListView != null) {
                            groupListView.clearFocus();
                        }
                        if (groupListView.getSelectedView() != null) {
                            groupListView.getSelectedView().setBackgroundResource(R.drawable.menu_item_bg_hint);
                        }
                    }
                    //频道列表未显示时给出提示
                    else if (channelListView != null || channelListView.getVisibility() == View.GONE) {
                        Strings.get("");
                        //收藏分组且没有频道时给出提示
                        if (groupListView.getSelectedView() != null) {
                            // A selected group row tagged -5 is treated as empty favourites.
                            // favHintCount caps the tip at AppConfig.MAX_FAV_HINT showings.
                            if (groupListView.getSelectedView().getTag() != null && (int) groupListView.getSelectedView().getTag() == -5) {
                                if (favHintCount < AppConfig.MAX_FAV_HINT) {
                                    favHintCount++;
                                    Spark.showTip(R.string.Fav_channel);
                                }
                            }
                        }
                    }
                    // Right is consumed even when focus does not move, so the group list never
                    // handles it itself.
                    return true;
                }
                //当从group切换到最后一级菜单，即settings焦点
                else if (i == KeyEvent.KEYCODE_DPAD_LEFT) {
                    if (groupListView != null) {
                        groupListView.clearFocus();
                        if (groupListView.getSelectedView() != null) {
                            groupListView.getSelectedView().setBackgroundResource(0);
                        }
                    }
                    // Left from the group column hands focus to the activity's settings button.
                    // The activity must be a Spark here, or the cast fails.
                    Spark main = (Spark) getActivity();
                    main.settingsButton.requestFocus();
                    main.settingsButton.setChecked(true);
                    // A null focusArea marks focus as outside the three columns.
                    focusArea = null;
                    return true;
                }
            }
            else if (viewId == R.id.channel_listview) {
                if (i == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    // Right from the channel column moves to the listings only if that column is
                    // not GONE. The keypress is consumed either way.
                    if (epgListView != null && epgListView.getVisibility() != View.GONE) {
                        if (channelListView != null) {
                            channelListView.clearFocus();
                        }
                        if (channelListView.getSelectedView() != null) {
                            channelListView.getSelectedView().setBackgroundResource(R.drawable.menu_item_bg_hint);
                        }
                        epgListView.requestFocus();
                        focusArea = AppState.FocusArea.EPG;
                        if (focusedEpgView != null) {
                            focusedEpgView.setBackgroundResource(R.drawable.epg_focus_bg);
                        }
                    }
                    return true;
                }
                else if (i == KeyEvent.KEYCODE_DPAD_LEFT) {
                    // Left from the channel column clears the channel highlight and returns focus,
                    // with the group focus background, to the selected group.
                    if (channelListView != null) {
                        channelListView.clearFocus();
                    }
                    if (focusedChannelView != null) {
                        focusedChannelView.setBackgroundResource(0);
                    }
                    if (groupListView != null) {
                        groupListView.requestFocus();
                        if (groupListView.getSelectedView() != null) {
                            groupListView.getSelectedView().setBackgroundResource(R.drawable.group_focus_bg);
                        }
                        focusArea = AppState.FocusArea.GROUP;
                    }

                    return true;
                }
            }
            else if (viewId == R.id.epg_listview) {
                if (i == KeyEvent.KEYCODE_DPAD_LEFT) {
                    if (epgListView != null) {
                        epgListView.clearFocus();
                    }
                    if (focusedEpgView != null) {
                        focusedEpgView.setBackgroundResource(0);
                    }
                    if (channelListView != null) {
                        channelListView.requestFocus();
                        if (channelListView.getSelectedView() != null) {
                            // Returning from the listings, the selected channel row gets
                            // epg_focus_bg, not the channel_focus_bg that a tap applies.
                            channelListView.getSelectedView().setBackgroundResource(R.drawable.epg_focus_bg);
                        }
                        focusArea = AppState.FocusArea.CHANNEL;
                    }
                    return true;
                }
                //epg上按右键直接禁用，只能按左键退出epg
                else if (i == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    return true;
                }
            }
        }
        // Keys not consumed above go to BaseFragment.onKey.
        return super.onKey(view, i, keyEvent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public static boolean isChannelFocusable(LiveMenuFragment menu) {
        return menu.channelFocusable;
    }

    /**
     * Both setters return the value they stored.
     */
    public static boolean setEpgFocusable(LiveMenuFragment menu, boolean epgFocusable) {
        menu.epgFocusable = epgFocusable;
        return epgFocusable;
    }

    //加载频道列表
    public final void loadChannels(int groupId) {
        Strings.get("");
        if (channelListView == null) {
            Strings.get("");
            return;
        }
        List<ChannelBean> channels = new ArrayList<>();
        // A null map or an unknown group id leaves the list empty, which leads into the hiding
        // branch below.
        if (groups != null && groups.get(groupId) != null) {
            channels = groups.get(groupId).channnels;
        }
        if (channels == null || channels.size() == 0) {
            //如果当前在频道列表，则需要将焦点移到分组列表上
            Strings.get("");
            Strings.get("");
            // If focus was in the channel or listing column, focusArea is moved back to GROUP
            // before both columns are hidden. This keeps focusArea from pointing at a hidden
            // column.
            if (channelListView.hasFocus() || epgListView.hasFocus()) {
                focusArea = AppState.FocusArea.GROUP;
            }
            channelListView.setVisibility(View.GONE);
            epgListView.setVisibility(View.GONE);
            Strings.get("");
            return;
        }
        //受限分组在未解锁时不显示频道
        else if (!Spark.adultUnlocked && groups.get(groupId).restrictedAccess) {
            Strings.get("");
            if (channelListView.hasFocus() || epgListView.hasFocus()) {
                focusArea = AppState.FocusArea.GROUP;
            }
            channelListView.setVisibility(View.GONE);
            epgListView.setVisibility(View.GONE);
            if (restrictedHintCount < AppConfig.MAX_RESTRICTED_HINT) {
                restrictedHintCount++;
                Spark.showTip(R.string.Click_Restricted_Group);
            }
            Strings.get("");
            return;
        }
        // If the constructor throws, channelAdapter keeps whatever adapter it held before. The
        // null check below returns only when no adapter was ever built.
        try {
            //实例化一个ListAdapter管理器并为其填充数据
            channelAdapter = new ChannelAdapter(groupId, channels, getContext(), channelListView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (channelAdapter == null) {
            Strings.get("");
            return;
        }
        //为channelListView指定数据来源
        channelListView.setAdapter(channelAdapter);
        if (channelListView.getVisibility() == View.GONE) {
            channelListView.setVisibility(View.VISIBLE);
        }
        // Fresh listeners are attached on each load; the long-click listener also keeps the group
        // id.
        channelListView.setOnItemSelectedListener(new ChannelSelectListener(this));
        channelListView.setOnItemLongClickListener(new ChannelLongClickListener(this, groupId));
        channelListView.setOnItemClickListener(new ChannelItemClickListener(this));

        //默认选中第一项频道，并加载其节目
        final int chid = channels.get(0).getChid();
        final int epgChid = channels.get(0).getEpgSameAs() > 0 && ChannelStore.channelMap.get(channels.get(0).getEpgSameAs()) != null ? channels.get(0).getEpgSameAs() : chid;
        final Message msg = new Message();
        msg.what = 3;
        msg.arg1 = epgChid;
        //发送消息加载节目列表
        handler.sendMessage(msg);
    }

    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE.
     */
    public void setMenuVisible(int visible) {
        if (menuLayout != null) {
            menuLayout.setVisibility(visible);
        }
    }

    public static boolean setChannelFocusable(LiveMenuFragment menu, boolean channelFocusable) {
        menu.channelFocusable = channelFocusable;
        return channelFocusable;
    }

    /**
     * Static loader for the listing column. It fetches listings for the id from
     * EpgStore.getByGroup and builds an EpgAdapter over them. The column is hidden when the data
     * is missing or cannot be parsed.
     */
    public static void loadEpg(LiveMenuFragment menu, int epgSameAs) {
        if (menu.epgListView == null) {
            menu.epgListView.setVisibility(View.GONE);
            return;
        }
        HashMap<Long, List<EpgBeans.EpgBean>> allEpg = EpgStore.getByGroup(epgSameAs);
        if (allEpg == null) {
            menu.epgListView.setVisibility(View.GONE);
            return;
        }
        // Only a ParseException is caught and turned into a hidden column; any other exception
        // propagates to the caller.
        try {
            menu.epgAdapter = new EpgAdapter(allEpg, menu.epgListView, menu.showEpgFlag, epgSameAs);
        } catch (ParseException e) {
            menu.epgAdapter = null;
        }
        if (menu.epgAdapter == null) {
            menu.epgListView.setVisibility(View.GONE);
            return;
        }
        //为expandableListView指定数据来源
        menu.epgListView.setAdapter(menu.epgAdapter);
        if (menu.epgListView.getVisibility() == View.GONE) {
            menu.epgListView.setVisibility(View.VISIBLE);
        }
        //隐藏自带左侧的展开标识图标
        menu.epgListView.setGroupIndicator(null);
        // Listeners are re-created on each load, and the child-click listener keeps the listing
        // id.
        menu.epgListView.setOnItemSelectedListener(new EpgItemSelectedListener(menu));
        menu.epgListView.setOnGroupClickListener(new GroupClickListener(menu));
        menu.epgListView.setOnChildClickListener(new EpgChildClickListener(menu, epgSameAs));
    }

    public static HashMap setGroups(LiveMenuFragment menu, HashMap groups) {
        menu.groups = groups;
        return groups;
    }

    public void playChannel(ChannelBean cb) {
        //未解锁且频道等级达到18时需要输入暗码
        if (!Spark.adultUnlocked && cb.getLevel() >= 18) {
            ProgramDialog pd = new ProgramDialog(getContext());
            pd.listener = new PlayConfirmListener(this, cb);
            Dialog dialog = pd.build();
            dialog.show();
            return;
        } else {
            // Message 80 carries a Bundle to Spark.playHandler, with keys taken from Strings.get.
            final Message msg = new Message();
            msg.what = 80;
            Bundle bundle = new Bundle();
            //传递频道id
            bundle.putInt(Strings.get(""), cb.getChid());
            //传递播放地址
            String url = cb.getSources().get(0).getAddress();
            bundle.putString(Strings.get(""), url);
            //传递频道名称
            if (cb.getSid() > 0) {
                bundle.putString(Strings.get(""),
                    cb.getSid() + Strings.get("") + cb.getName().getInit());
            } else {
                bundle.putString(Strings.get(""), cb.getName().getInit());
            }
            bundle.putString(Strings.get(""), "");
            //以直播方式播放
            bundle.putString(Strings.get(""), "");
            bundle.putString(Strings.get(""), AppState.PlayMode.LIVE.name());
            bundle.putString(Strings.get(""), AppState.FocusArea.CHANNEL.name());
            msg.setData(bundle);
            Spark.playHandler.sendMessage(msg);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the root's XML layout params are not resolved against
        // a container.
        rootView = inflater.inflate(R.layout.fragment_menu, null);
        menuLayout = rootView.findViewById(R.id.live_menu);
        // The same key listener is set on the root layout and all three lists; onKey tells them
        // apart by view id.
        menuLayout.setOnKeyListener(this);
        groupListView = rootView.findViewById(R.id.group_listview);
        epgListView = rootView.findViewById(R.id.epg_listview);
        ImageView groupSplitLine = rootView.findViewById(R.id.group_split_line);
        ImageView channelSplitLine = rootView.findViewById(R.id.channel_split_line);
        ImageView epgSplitLine = rootView.findViewById(R.id.epg_split_line);
        channelListView = rootView.findViewById(R.id.channel_listview);
        groupListView.setOnKeyListener(this);
        channelListView.setOnKeyListener(this);
        epgListView.setOnKeyListener(this);
        RelativeLayout.LayoutParams llp;
        llp = (RelativeLayout.LayoutParams) channelListView.getLayoutParams();
        // Channel column width in pixels depends on two flags. For example, UHD and wide gives
        // 750, while non-UHD and narrow gives 420.
        if (AppConfig.uhdScreen) {
            llp.width = AppConfig.wideChannelList ? 750 : 520;
        } else {
            llp.width = AppConfig.wideChannelList ? 650 : 420;
        }
        channelListView.setLayoutParams(llp);
        // Forces landscape orientation on the host activity each time the view is created.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        return rootView;
    }
}
