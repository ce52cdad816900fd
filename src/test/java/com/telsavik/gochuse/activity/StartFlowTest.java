/*
 * Robolectric tests of the start path: launch splash, guide pages, identity choice, then the index
 * screen with its three tabs and its analytics events. Within a test, state carries through the
 * app's "gochuse" shared preferences: the guide flag the splash writes, and the chosen identity
 * key with its header, which ConfigHeader also holds. Helpers replay the path up to a screen
 * (firstRunGuide, firstRunChoice), take started intents off the application shadow, and move the
 * paused main looper by exact times so the splash delay is checked to the millisecond.
 * ShadowMobclickAgent replaces the analytics call so the events land in a list.
 */
package com.telsavik.gochuse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telsavik.gochuse.ConfigHeader;
import com.telsavik.gochuse.R;
import com.telsavik.gochuse.TestSupport;
import com.telsavik.gochuse.fragment.HomeFragment;
import com.telsavik.gochuse.fragment.PersonalCenterFragment;
import com.telsavik.gochuse.fragment.SearchFragment;
import com.telsavik.gochuse.utils.SharedPreferencesUtils;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

    /**
     * The application context, shared by preferences, resources and package lookups.
     */
    private Context ctx;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        ctx = RuntimeEnvironment.getApplication();
    }

    /**
     * The main looper is paused under Robolectric, so timed posts run only when idle moves its
     * clock.
     */
    @Test // Splash 1200 ms (back skips it), guide on first run, then identity choice or index
    public void launchRoutesByStoredState() {
        Intent launcher = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        assertEquals(LaunchActivity.class.getName(), launcher.getComponent().getClassName());

        // The delay counts from create: idling to created + 1199 stops 1 ms short of 1200, and the
        // following idle(1) fires the start.
        long created = SystemClock.uptimeMillis();
        Activity first = build(LaunchActivity.class, launcher);
        idle(created + 1199 - SystemClock.uptimeMillis());
        assertNull(next());
        idle(1);
        assertStarted(LeadingActivity.class, next());
        assertTrue(first.isFinishing());
        // The first launch stores SHOW_LEADING, so later launches skip the guide.
        assertTrue(prefs().getBoolean("SHOW_LEADING", false));

        Activity second = build(LaunchActivity.class, launcher);
        // Back starts the next screen at once; with the guide already shown that is the identity
        // choice, flagged FROM_INDEX.
        second.onBackPressed();
        Intent choice = next();
        assertStarted(SexSelectActivity.class, choice);
        assertTrue(choice.getBooleanExtra(SexSelectActivity.FROM_INDEX, false));
        assertTrue(second.isFinishing());
        // Idling a full delay more starts nothing, so back also cancelled the timed start.
        idle(1200);
        assertNull(next());

        // Picking an identity on a first-run choice goes straight to the index, which makes the
        // next launch route there.
        build(SexSelectActivity.class, choice).findViewById(R.id.sex_meinv_image).performClick();
        assertStarted(IndexActivity.class, next());
        created = SystemClock.uptimeMillis();
        build(LaunchActivity.class, launcher);
        idle(created + 1199 - SystemClock.uptimeMillis());
        assertNull(next());
        idle(1);
        assertStarted(IndexActivity.class, next());
    }

    @Test // Skip text, left fling on the last page and the last page's button leave the guide
    public void guideLeavesBySkipFlingAndButton() {
        // Replays the first launch up to the guide, which also stores the guide flag.
        Intent guideIntent = firstRunGuide();

        LeadingActivity guide = build(LeadingActivity.class, guideIntent);
        guide.findViewById(R.id.leading_jump_text).performClick();
        assertStarted(SexSelectActivity.class, next());
        assertTrue(guide.isFinishing());

        guide = build(LeadingActivity.class, guideIntent);
        View switcher = guide.findViewById(R.id.leading_switcher_layout);
        // A left fling on page 0 just turns the page: nothing starts and the guide stays.
        flingLeft(switcher);
        assertNull(next());
        assertFalse(guide.isFinishing());
        ((ViewPager) guide.findViewById(R.id.leading_viewpager)).setCurrentItem(3);
        // Idling lets the page change settle before the fling on the last page, which is what
        // leaves the guide.
        idle(1000);
        flingLeft(switcher);
        Intent choice = next();
        assertStarted(SexSelectActivity.class, choice);
        assertTrue(choice.getBooleanExtra(SexSelectActivity.FROM_INDEX, false));
        assertTrue(guide.isFinishing());

        // With an identity already stored, the last page's button goes to the index instead of the
        // choice.
        prefs().edit().putString("SELECT_SEX_KEY", "3").commit();
        guide = build(LeadingActivity.class, guideIntent);
        ViewPager pager = guide.findViewById(R.id.leading_viewpager);
        pager.setCurrentItem(3);
        idle(1000);
        View jump = null;
        // Only one page view in the pager may show the button; assertNull(jump) fails on a second
        // visible one.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View button = pager.getChildAt(i).findViewById(R.id.leading_jump);
            if (button.getVisibility() == View.VISIBLE) {
                assertNull(jump);
                jump = button;
            }
        }
        jump.performClick();
        assertStarted(IndexActivity.class, next());
        assertTrue(guide.isFinishing());
    }

    @Test // rule: one dot per page, only the selected page's dot enabled, also when going back
    public void guideDotsFollowSelectedPage() {
        LeadingActivity guide = build(LeadingActivity.class, firstRunGuide());
        ViewGroup dots = guide.findViewById(R.id.leading_dots);
        ViewPager pager = guide.findViewById(R.id.leading_viewpager);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(4, dots.getChildCount());
        // Going forward and then back checks that the dots follow each selection in both
        // directions.
        for (int page : new int[] {0, 1, 2, 3, 2, 0}) {
            pager.setCurrentItem(page);
            idle(1000);
            for (int i = 0; i < 4; i++) {
                assertEquals("page " + page + " dot " + i, i == page, dots.getChildAt(i).isEnabled());
            }
        }
    }

    /**
     * The choice screen reached on a first run differs from the one the personal centre opens for
     * a change.
     */
    @Test // Choice refused until made, saved with its header, first run goes on to the index,
          // a change from the personal centre returns OK to the index, whose home list refreshes for it
    public void identityChoiceSavedAndReturned() {
        Intent choiceIntent = firstRunChoice();
        SexSelectActivity choice = build(SexSelectActivity.class, choiceIntent);
        // On a first run the OK button is hidden; the pick itself confirms.
        assertEquals(View.GONE, choice.findViewById(R.id.sex_ok_btn).getVisibility());
        // Back is refused with a toast, the screen stays and nothing is stored.
        choice.onBackPressed();
        assertEquals("请选择身份", ShadowToast.getTextOfLatestToast());
        assertFalse(choice.isFinishing());
        assertEquals("", prefs().getString("SELECT_SEX_KEY", ""));

        // Picking this image stores key "2" with header "010" and starts the index.
        choice.findViewById(R.id.sex_meinv_image).performClick();
        assertStored("2", "010");
        Intent indexIntent = next();
        assertStarted(IndexActivity.class, indexIntent);
        assertTrue(choice.isFinishing());

        ActivityController<IndexActivity> controller =
                Robolectric.buildActivity(IndexActivity.class, indexIntent).setup();
        IndexActivity index = controller.get();
        TextView tip = index.findViewById(R.id.home_tip_newgood);
        // The home list loads with header "010": a tip of 27 new goods and these 6 titles.
        TestSupport.waitUntil(() -> "今日上新27件宝贝".equals(tip.getText().toString()));
        assertEquals(Arrays.asList("夏季新款雪纺连衣裙 小清新碎花收腰长裙", "纯棉宽松短袖T恤 女款百搭圆领上衣",
                "高腰A字半身裙 中长款百褶裙", "孕妇可穿宽松连衣裙 棉麻舒适长款", "秋冬新款针织毛衣 女士套头打底衫",
                "益智积木玩具 儿童拼装大颗粒"), homeTitles(index));

        index.findViewById(R.id.home_tab_center).performClick();
        // idle(0) runs the posted fragment transaction so the centre's views exist before the
        // click.
        idle(0);
        index.findViewById(R.id.personcenter_chosesex).performClick();
        // The personal centre asks for the choice with request code 1, read back below when the
        // result arrives.
        ShadowActivity.IntentForResult request = shadowOf(index).getNextStartedActivityForResult();
        assertEquals(1, request.requestCode);
        assertStarted(SexSelectActivity.class, request.intent);
        // Pausing and stopping the index as if the choice screen covers it, so that restart can
        // run later.
        controller.pause().stop();

        SexSelectActivity change = build(SexSelectActivity.class, request.intent);
        // Opened for a change, the OK button shows and the stored choice is marked by white text.
        assertEquals(View.VISIBLE, change.findViewById(R.id.sex_ok_btn).getVisibility());
        assertEquals(ctx.getResources().getColor(R.color.white),
                ((TextView) change.findViewById(R.id.sex_meinv_text)).getCurrentTextColor());
        // Here a pick only moves the white text to the new choice; the screen stays until OK.
        change.findViewById(R.id.sex_shuaige_image).performClick();
        assertFalse(change.isFinishing());
        assertEquals(ctx.getResources().getColor(R.color.black),
                ((TextView) change.findViewById(R.id.sex_meinv_text)).getCurrentTextColor());
        assertEquals(ctx.getResources().getColor(R.color.white),
                ((TextView) change.findViewById(R.id.sex_shuaige_text)).getCurrentTextColor());
        // OK stores key "3" with header "001" and finishes with RESULT_OK.
        change.findViewById(R.id.sex_ok_btn).performClick();
        assertTrue(change.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());
        assertStored("3", "001");
        // Saving a refresh date under "home" leaves the identity keys as they were, and a key
        // never saved reads as "".
        SharedPreferencesUtils.saveRefreshDate(ctx, "home", "12-16 21:07");
        assertEquals("12-16 21:07", SharedPreferencesUtils.getRefreshDate(ctx, "home"));
        assertEquals("", SharedPreferencesUtils.getRefreshDate(ctx, "search"));
        assertStored("3", "001");

        // The delivered result sets isSelectSex; the restart and resume then clear it and reload
        // the home list with header "001": 21 new goods and other titles.
        shadowOf(index).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(change).getResultIntent());
        assertTrue(index.isSelectSex);
        controller.restart().resume();
        assertFalse(index.isSelectSex);
        TestSupport.waitUntil(() -> "今日上新21件宝贝".equals(tip.getText().toString()));
        assertEquals(Arrays.asList("男士纯棉长袖衬衫 商务休闲修身款", "春秋款男士夹克 立领工装外套", "男士休闲裤 弹力直筒长裤",
                "男款连帽卫衣 宽松运动套头衫", "氨基酸温和洗面奶 男女通用", "男士真皮休闲鞋 系带板鞋"), homeTitles(index));
    }

    @Test // The three tabs add or show their fragment, hide the others and mark the tab selected
    public void indexTabsSwitchFragments() {
        // Built with an explicit intent, so no splash or choice runs first.
        IndexActivity index = build(IndexActivity.class, new Intent(ctx, IndexActivity.class));
        FragmentManager fm = index.getSupportFragmentManager();
        // All three fragments go into the container home_whole_layout; the lookup gives the
        // fragment the last tab click brought in.
        Fragment home = fm.findFragmentById(R.id.home_whole_layout);
        assertTrue(home instanceof HomeFragment);
        assertTabs(index, 0, home);

        index.findViewById(R.id.home_tab_history).performClick();
        idle(0);
        Fragment search = fm.findFragmentById(R.id.home_whole_layout);
        assertTrue(search instanceof SearchFragment);
        assertTabs(index, 1, home, search);

        index.findViewById(R.id.home_tab_center).performClick();
        idle(0);
        Fragment center = fm.findFragmentById(R.id.home_whole_layout);
        assertTrue(center instanceof PersonalCenterFragment);
        assertTabs(index, 2, home, search, center);

        // Returning to a tab shows the fragment added before: the container ends with exactly 3
        // children.
        index.findViewById(R.id.home_tab_index).performClick();
        idle(0);
        assertTabs(index, 0, home, search, center);
        index.findViewById(R.id.home_tab_history).performClick();
        idle(0);
        assertTabs(index, 1, home, search, center);
        assertEquals(3, ((ViewGroup) index.findViewById(R.id.home_whole_layout)).getChildCount());
    }

    @Implements(MobclickAgent.class)
    public static class ShadowMobclickAgent {
        /**
         * Static and shared by the tests of this class; cleared before the checked clicks.
         */
        static final List<String> events = new ArrayList<>();

        /**
         * Replaces the analytics call; each event is kept as its id, parameter map and value.
         */
        @Implementation
        protected static void onEventValue(Context context, String eventId, Map<String, String> map, int value) {
            events.add(eventId + " " + map + " " + value);
        }
    }

    @Test // Analytics events from a category block, a goods row, the detail page and the search box
    @Config(shadows = ShadowMobclickAgent.class)
    public void screensSendAnalyticsEvents() {
        // The app key comes from the app's configuration, read through the analytics library.
        assertEquals("YOUR_UMENG_APPKEY", AnalyticsConfig.getAppkey(ctx));
        IndexActivity index = build(IndexActivity.class, new Intent(ctx, IndexActivity.class));
        TestSupport.waitUntil(() -> homeTitles(index).size() == 6);
        // Cleared once the home list has 6 rows, so only the four actions below count.
        ShadowMobclickAgent.events.clear();

        // The first category block opens the list of the first category and sends cate_click with
        // its name.
        index.findViewById(R.id.home_cate_one_layout).performClick();
        assertStarted(CategoryListActivity.class, next());

        ListView list = ((PullToRefreshListView) index.findViewById(R.id.home_fragme_listview)).getRefreshableView();
        int first = list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(first, null, list), first, first);
        Intent detail = next();
        assertStarted(DetailActivity.class, detail);
        // Building the detail page alone sends detail_show.
        build(DetailActivity.class, detail);

        index.findViewById(R.id.home_tab_history).performClick();
        idle(0);
        index.findViewById(R.id.home_search_btn).performClick();

        // Only the category click carries a parameter; the others send an empty map and value 0.
        assertEquals(Arrays.asList("cate_click {cate_click=美女装} 0", "home_item {} 0", "detail_show {} 0", "search_box {} 0"),
                ShadowMobclickAgent.events);
    }

    /**
     * On fresh preferences back on the splash leads to the guide, and this launch stores the guide
     * flag.
     */
    private Intent firstRunGuide() {
        Activity launch = build(LaunchActivity.class,
                ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName()));
        launch.onBackPressed();
        Intent guide = next();
        assertStarted(LeadingActivity.class, guide);
        return guide;
    }

    /**
     * Leaves the guide by its skip text and returns the first-run choice intent.
     */
    private Intent firstRunChoice() {
        build(LeadingActivity.class, firstRunGuide()).findViewById(R.id.leading_jump_text).performClick();
        return next();
    }

    private static List<String> homeTitles(IndexActivity index) {
        return TestSupport.goodsTitles(((PullToRefreshListView) index.findViewById(R.id.home_fragme_listview)).getRefreshableView());
    }

    /**
     * Index i of added stands for tab i, so fragment i must be hidden and its view GONE exactly
     * when i isn't selected; fragments not yet added are left out.
     */
    private static void assertTabs(IndexActivity index, int selected, Fragment... added) {
        int[] tabs = {R.id.home_tab_index, R.id.home_tab_history, R.id.home_tab_center};
        for (int i = 0; i < tabs.length; i++) {
            assertEquals("tab " + i, i == selected, index.findViewById(tabs[i]).isSelected());
        }
        for (int i = 0; i < added.length; i++) {
            assertTrue(added[i].isAdded());
            assertEquals("fragment " + i, i != selected, added[i].isHidden());
            assertEquals(i == selected ? View.VISIBLE : View.GONE, added[i].getView().getVisibility());
        }
    }

    /**
     * The header must match both in preferences and in ConfigHeader, so requests made after a
     * change carry it.
     */
    private void assertStored(String key, String header) {
        assertEquals(key, prefs().getString("SELECT_SEX_KEY", null));
        assertEquals(header, prefs().getString("SELECT_SEX_HEADER", null));
        assertEquals(header, ConfigHeader.UserInfo.HEAD_SEX_VALUE);
    }

    /**
     * A swipe from 80% of the width to the left edge in 50 ms: four moves of a fifth of x each, 10
     * ms apart, then up at 0; a width of 1000 gives 800, 640, 480, 320, 160, 0.
     */
    private static void flingLeft(View view) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() * 0.8f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 4; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x - i * x / 5, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 0, y, 0));
    }

    /**
     * setup runs create, start, postCreate, resume and visible.
     */
    private static <T extends Activity> T build(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void assertStarted(Class<?> type, Intent intent) {
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
    }

    /**
     * Takes the next unread intent started from any of the app's contexts, or null when none is
     * left, which the assertNull checks use.
     */
    private Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private SharedPreferences prefs() {
        return ctx.getSharedPreferences("gochuse", Context.MODE_PRIVATE);
    }

    /**
     * Moves the paused main looper clock by ms and runs what falls due; idle(0) runs only what is
     * already due.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
