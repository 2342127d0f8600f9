/*
 * Robolectric tests for signing up: the register screen with its verification code, avatar and
 * agreement, the school screen and the working screen, plus the city, country, industry, school,
 * department and class pickers they open. fillRegister completes the first screen and returns the
 * school screen; fillSchool completes that one and, for "进入最后一步", moves on to the working screen,
 * so the helpers chain in that order. The verification code is read from System.out, which is
 * captured while the code is requested. Results are checked in the StubServer users section, which
 * starts with four users. The stub.location.city property supplies the located city and is cleared
 * after every test.
 */
package io.galvafen.xiaoyoulu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.galvafen.library.util.crypto.CyptoUtils;
import io.galvafen.xiaoyoulu.entity.DepartmentsAndClassInfo;
import io.galvafen.xiaoyoulu.entity.ReuseInfo;
import io.galvafen.xiaoyoulu.ui.activity.login.AbroadCountryActivity;
import io.galvafen.xiaoyoulu.ui.activity.main.MainActivitys;
import io.galvafen.xiaoyoulu.ui.activity.register.AbroadCityActivity;
import io.galvafen.xiaoyoulu.ui.activity.register.LiveCityHomeActitvity;
import io.galvafen.xiaoyoulu.ui.activity.register.RegisterActivity;
import io.galvafen.xiaoyoulu.ui.activity.register.UndergraduateSchoolActivity;
import io.galvafen.xiaoyoulu.ui.fragment.AbroadCityFragment;
import io.galvafen.xiaoyoulu.ui.listener.GetVerifyCodeListener;
import io.galvafen.xiaoyoulu.ui.widget.SideBar;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SignupTest extends AppTestBase {

    /**
     * This number belongs to none of the four seeded users, so signing up with it creates a fifth
     * user.
     */
    private static final String PHONE = "13900000009";

    @After
    public void forgetLocation() {
        // Clearing the property keeps one test's located city from leaking into the next.
        System.clearProperty("stub.location.city");
    }

    @Test
    public void signUpThroughTheScreensCreatesTheUserWithSchoolClassAndWork() throws Exception {
        // The school screen's "进入最后一步" button leads to the working screen, which next then
        // returns.
        Activity working = next(fillSchool(fillRegister(PHONE, null), "进入最后一步"));
        AutoCompleteTextView company = (AutoCompleteTextView) working.findViewById(R.id.auto_tv_unit);
        company.setText("星河");
        // Company suggestions arrive asynchronously; "星河" must match exactly one company.
        waitFor(() -> company.getAdapter().getCount() == 1);
        assertEquals("星河科技", company.getAdapter().getItem(0));
        company.setText("星河科技");
        working.findViewById(R.id.ll_industry).performClick();
        FragmentActivity industry = (FragmentActivity) next(working);
        waitFor(() -> industry.getSupportFragmentManager().findFragmentById(R.id.fl_office) != null);
        // Another industry and back: the first one lists its entries once.
        ListView top = (ListView) industry.findViewById(R.id.lv_industry);
        // Choosing industry row 1 and then row 0 again, with the pending fragment transactions run
        // after each, must leave the first industry's sub-list at 2 entries and not doubled.
        for (int row : new int[]{1, 0}) {
            click(top, row);
            industry.getSupportFragmentManager().executePendingTransactions();
        }
        ListView second = (ListView) industry.findViewById(R.id.fl_office).findViewById(R.id.lv_industry);
        assertEquals(2, second.getAdapter().getCount());
        click(second, 0);
        // Returns from the industry picker to the working screen, which then shows the chosen
        // industry.
        back(working, industry);
        assertEquals("互联网-软件开发", text(working, R.id.tv_industry));
        ((EditText) working.findViewById(R.id.et_office)).setText("工程师");
        working.findViewById(R.id.btn_determine).performClick();
        waitFor(() -> "注册成功".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals(MainActivitys.class.getName(), shadowOf(working).getNextStartedActivity().getComponent().getClassName());
        assertEquals(PHONE, AppContext.getInstance().getUserInfo().getPhone());
        // Index 4 is the user appended after the four seeded ones, and its id "5" follows theirs.
        JsonObject user = StubServer.section("users").get(4).getAsJsonObject();
        assertEquals("5", user.get("id").getAsString());
        assertEquals("北京市", user.get("city").getAsString());
        // Joining the fields with "|" checks company, position, industry, industry id and status
        // in a single assertion.
        assertEquals("星河科技|工程师|互联网-软件开发|11|Employment", user.get("company").getAsString() + "|" + user.get("position").getAsString()
                + "|" + user.get("industry").getAsString() + "|" + user.get("industrys_id").getAsString() + "|" + user.get("status").getAsString());
        // Compared as a JSON string, so both field order and values must match.
        assertEquals("{\"school\":\"北京大学\",\"school_id\":\"1\",\"department\":\"计算机系\",\"department_id\":\"1\",\"start_year\":\"2010\","
                + "\"class\":\"计算机1班\",\"grade\":\"本科\"}", user.getAsJsonArray("school_experience").get(0).toString());
        String headimg = user.get("headimg").getAsString();
        // The avatar is uploaded and its URL points at the StubServer port.
        assertTrue(headimg, headimg.startsWith("http://127.0.0.1:" + StubServer.port() + "/xiaoyoulu_"));
        // The password is stored as the MD5 of what was typed, not as plain text.
        assertEquals(CyptoUtils.md5("123456"), user.get("password").getAsString());
        // Logging in with the new phone afterwards proves the account can be used.
        assertEquals(PHONE, loginAs(PHONE).getData().getUser().getPhone());
    }

    @Test
    public void aWrongOrStaleCodeIsRefused() throws Exception {
        // A wrong code is refused on the first screen, so fillRegister returns null.
        assertNull(fillRegister(PHONE, "1234567"));
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());

        UndergraduateSchoolActivity school = fillRegister(PHONE, null);
        // Asking for a newer code voids the one already entered, so the final submit must fail.
        StubServer.newCode(PHONE); // a newer code was asked for meanwhile
        // The "注册完成" path submits straight from the school screen.
        fillSchool(school, "注册完成").findViewById(R.id.btn_register).performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused sign-up adds no user and leaves the app logged out.
        assertEquals(4, StubServer.section("users").size());
        assertFalse(AppContext.getInstance().isLogined());
    }

    @Test
    public void aTakenPhoneIsRefused() throws Exception {
        RegisterActivity register = launch(RegisterActivity.class, null);
        ((EditText) register.findViewById(R.id.et_phone_num)).setText("13800000001");
        register.findViewById(R.id.btn_get_message).performClick();
        waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal, the code button offers to fetch a code again.
        assertEquals("重新获取", text(register, R.id.btn_get_message));

        UndergraduateSchoolActivity school = fillRegister(PHONE, null);
        // Index 3 is a seeded user; it takes PHONE after the code was sent, so only the final
        // check can catch it.
        StubServer.section("users").get(3).getAsJsonObject().addProperty("phone", PHONE); // taken meanwhile
        fillSchool(school, "注册完成").findViewById(R.id.btn_register).performClick();
        waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(4, StubServer.section("users").size());
    }

    @Test
    public void theCodeSmsIsWatchedAgainWhenTheScreenComesBack() {
        ActivityController<RegisterActivity> register = Robolectric.buildActivity(RegisterActivity.class).setup();
        register.pause().resume();
        // Pausing and resuming must leave exactly one SMS observer: none would mean it was not
        // registered again, two would mean it was not removed.
        assertEquals(1, shadowOf(register.get().getContentResolver()).getContentObservers(Uri.parse("content://sms")).size());
        register.pause().stop().destroy();
    }

    @Test
    public void cityPickerSetsAChinaCityOrAnOverseasOneWithItsCode() throws Exception {
        System.setProperty("stub.location.city", "上海市");
        RegisterActivity register = launch(RegisterActivity.class, null);
        register.findViewById(R.id.ll_live_city).performClick();
        FragmentActivity cities = (FragmentActivity) next(register);
        // The picker holds two fragments, the China cities and the overseas countries, and both
        // must exist before their lists are read.
        waitFor(() -> cities.getSupportFragmentManager().getFragments().size() == 2);
        assertEquals("上海市", text(cities, R.id.tv_gps_city));
        StickyListHeadersListView china = list(cities, 0);
        // Five rows, including the hot-city header row.
        assertEquals(5, china.getAdapter().getCount());
        click(china.getWrappedList(), 0); // the hot-city header row picks nothing
        for (Fragment tab : cities.getSupportFragmentManager().getFragments()) { // views made again list their cities once
            cities.getSupportFragmentManager().beginTransaction().detach(tab).commitNow();
            cities.getSupportFragmentManager().beginTransaction().attach(tab).commitNow();
        }
        china = list(cities, 0);
        // After detaching and reattaching both tabs, the China list still has 5 rows.
        assertEquals(5, china.getAdapter().getCount());
        assertEquals(4, list(cities, 1).getAdapter().getCount());
        // Row 4 is 杭州市; a China city carries no dial code, so the code field stays empty.
        click(china.getWrappedList(), 4);
        confirm();
        assertEquals("杭州市", text(register, R.id.tv_gps_city));
        assertEquals("", text(register, R.id.tv_city_code));
        assertTrue(cities.isFinishing());

        SystemClock.sleep(1000);
        register.findViewById(R.id.ll_live_city).performClick();
        FragmentActivity overseas = (FragmentActivity) next(register);
        waitFor(() -> overseas.getSupportFragmentManager().getFragments().size() == 2);
        ((AbroadCityFragment) overseas.getSupportFragmentManager().getFragments().get(1)).onTouchingLetterChanged("R");
        // The letter R moves the overseas list's selection to position 1.
        assertEquals(1, list(overseas, 1).getWrappedList().getSelectedItemPosition());
        // Choosing a country opens its city list, whose second row gives 旧金山 with that country's
        // code +1.
        click(list(overseas, 1).getWrappedList(), 0);
        Activity usCities = next(overseas);
        ListView usList = (ListView) usCities.findViewById(R.id.lv_abroad_city);
        assertEquals(3, usList.getAdapter().getCount());
        click(usList, 1);
        confirm();
        assertEquals("旧金山", text(register, R.id.tv_gps_city));
        assertEquals("+1", text(register, R.id.tv_city_code));
        assertTrue(overseas.isFinishing() && usCities.isFinishing());

        // Opened with "高级筛选" as activity_result_data, the picker also offers a search box.
        Activity filter = launch(LiveCityHomeActitvity.class, new Intent().putExtra("activity_result_data", "高级筛选"));
        waitFor(() -> ((FragmentActivity) filter).getSupportFragmentManager().getFragments().size() == 2);
        ListView results = (ListView) filter.findViewById(R.id.lv_seach_city);
        ((EditText) filter.findViewById(R.id.et_search)).setText("英");
        // "英" matches a single country, with the code +44.
        waitFor(() -> results.getChildCount() == 1 && "+44".equals(((TextView) results.getChildAt(0).findViewById(R.id.tv_city_code)).getText().toString()));
        ((EditText) filter.findViewById(R.id.et_search)).setText("北");
        // "北" lists 北京市 first, and as a China city it shows an empty code.
        waitFor(() -> "北京市".equals(((TextView) results.getChildAt(0).findViewById(R.id.tv_city_name)).getText().toString()));
        assertEquals("", ((TextView) results.getChildAt(0).findViewById(R.id.tv_city_code)).getText().toString());
        ((EditText) filter.findViewById(R.id.et_search)).setText("英");
        // The search is set back to "英" and waits for the adapter, so that the click below hits
        // the country row.
        waitFor(() -> results.getAdapter().getCount() == 1);
        click(results, 0);
        // A country found by search opens its own city list, which holds two cities.
        Activity ukCities = next(filter);
        assertEquals(AbroadCityActivity.class, ukCities.getClass());
        assertEquals(2, ((ListView) ukCities.findViewById(R.id.lv_abroad_city)).getAdapter().getCount());
    }

    @Test
    public void countryPickerListsTheCountriesWithChinaAndHandsBackOneWithItsCode() throws Exception {
        Activity countries = launch(AbroadCountryActivity.class, null);
        StickyListHeadersListView list = (StickyListHeadersListView) countries.findViewById(R.id.lv_china_city);
        // Five entries, with 中国大陆 as the last one.
        waitFor(() -> list.getAdapter().getCount() == 5);
        assertEquals(5, list.getWrappedList().getCount());
        assertEquals("中国大陆", ((ReuseInfo) list.getAdapter().getItem(4)).getName());
        ((SideBar.OnTouchingLetterChangedListener) countries).onTouchingLetterChanged("R");
        // The letter R selects position 1, matching the overseas tab of the city picker.
        assertEquals(1, list.getWrappedList().getSelectedItemPosition());
        // Row 3 is 英国; the result intent carries its name and its code +44.
        click(list.getWrappedList(), 3);
        assertEquals("英国+44", shadowOf(countries).getResultIntent().getStringExtra("activity_intent_section_name")
                + "+" + shadowOf(countries).getResultIntent().getStringExtra("activity_intent_section_id"));

        Activity again = launch(AbroadCountryActivity.class, null);
        again.findViewById(R.id.action_back).performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void countryPickerOpensEmptyWhenThereAreNoOverseasCountries() throws Exception {
        JsonArray abroad = StubServer.section("abroad");
        while (abroad.size() > 0) {
            // Empties the overseas countries so that the picker loads nothing.
            abroad.remove(0);
        }
        Activity countries = launch(AbroadCountryActivity.class, null);
        // Once the loading view is hidden, the list must be empty rather than still waiting.
        waitFor(() -> !countries.findViewById(R.id.view_loading).isShown());
        assertEquals(0, ((StickyListHeadersListView) countries.findViewById(R.id.lv_china_city)).getAdapter().getCount());
    }

    @Test
    public void aCancelledPhotoAndACodeListenerWithoutTheCountryFieldLeaveTheFirstScreenWorking() throws Exception {
        RegisterActivity register = launch(RegisterActivity.class, null);
        register.findViewById(R.id.iv_action).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_open_cameo).performClick();
        Intent camera = shadowOf(register).getNextStartedActivity();
        // A cancelled camera result must start nothing further, and no photo is shown.
        shadowOf(register).receiveResult(camera, Activity.RESULT_CANCELED, new Intent());
        assertNull(shadowOf(register).getNextStartedActivity());
        assertEquals(View.GONE, register.findViewById(R.id.im_user_photo).getVisibility());

        EditText phone = (EditText) register.findViewById(R.id.et_phone_num);
        phone.setText(PHONE);
        // The listener is built with false as its last argument, which the test name ties to the
        // missing country field, and it must still request a code.
        new GetVerifyCodeListener(register, phone, register, false).onClick(register.findViewById(R.id.btn_get_message));
        waitFor(() -> StubServer.codes.containsKey(PHONE));
    }

    @Test
    public void schoolDepartmentClassChainAndChangingTheSchoolClearsTheRest() throws Exception {
        UndergraduateSchoolActivity school = launch(UndergraduateSchoolActivity.class, null);
        education(school);
        // Row 0 of the school list is 北京大学.
        pickSchool(school, R.id.ll_undergraduate_school, 0);
        assertEquals("北京大学", text(school, R.id.tv_undergraduate_school));
        assertEquals("计算机系,数学系", pick(school, R.id.ll_departments, R.id.lv_departments, 0));
        year(school, 2010);
        // Class row 1 is 计算机2班; with all fields filled, the register button becomes enabled.
        assertEquals("计算机1班,计算机2班", pick(school, R.id.ll_class, R.id.lv_class, 1));
        assertEquals("计算机2班", text(school, R.id.tv_class));
        assertTrue(school.findViewById(R.id.btn_register).isEnabled());

        // Changing the school to row 2 through the other button clears department and class but
        // keeps the year, and disables registering.
        pickSchool(school, R.id.ib_undergraduate_school, 2);
        assertEquals("清华大学", text(school, R.id.tv_undergraduate_school));
        assertEquals("", text(school, R.id.tv_departments));
        assertEquals("", text(school, R.id.tv_class));
        assertEquals("2010年", text(school, R.id.tv_school_year));
        assertFalse(school.findViewById(R.id.btn_register).isEnabled());
        // The departments are then loaded for the new school.
        assertEquals("电子工程系", pick(school, R.id.ll_departments, R.id.lv_departments, 0));
    }

    /**
     * Fills the first screen (city from the location stand-in, name, phone with its code from the server's log,
     * password, avatar from the album, agreement) and confirms the name; returns the school screen, or null
     * when the screen refused (a wrongCode given).
     */
    private UndergraduateSchoolActivity fillRegister(String phone, String wrongCode) throws Exception {
        // The located city is set before launch, so the screen shows it as soon as the location
        // answers.
        System.setProperty("stub.location.city", "北京市");
        RegisterActivity register = launch(RegisterActivity.class, null);
        waitFor(() -> "北京市".equals(text(register, R.id.tv_gps_city)));
        register.findViewById(R.id.tv_look_agreement).performClick();
        Activity agreement = next(register);
        // The agreement text must have loaded before the form is filled.
        waitFor(() -> text(agreement, R.id.tv_comment).startsWith("校友录用户协议"));
        ((EditText) register.findViewById(R.id.et_user_name)).setText("赵六");
        ((EditText) register.findViewById(R.id.et_phone_num)).setText(phone);
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // System.out is captured here because the code is read from what StubServer prints.
        System.setOut(new PrintStream(log, true, "UTF-8"));
        ShadowLog.clear();
        try {
            register.findViewById(R.id.btn_get_message).performClick();
            // The MessageCodeDTO log line means the code request has been answered, so the printed
            // code is already captured.
            waitFor(() -> ShadowLog.getLogs().stream().anyMatch(entry -> entry.msg.startsWith("MessageCodeDTO")));
        } finally {
            // Restored in finally, so a failed wait does not leave System.out redirected for other
            // tests.
            System.setOut(out);
        }
        // Takes the digits that follow "code for <phone>: " in the captured text.
        Matcher code = Pattern.compile("code for " + phone + ": (\\d+)").matcher(log.toString("UTF-8"));
        assertTrue(code.find());
        ((EditText) register.findViewById(R.id.et_verify_code)).setText(wrongCode != null ? wrongCode : code.group(1));
        ((EditText) register.findViewById(R.id.et_set_password)).setText("123456");

        register.findViewById(R.id.iv_action).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_open_album).performClick();
        // The album hands back a 40 by 30 picture, which the screen then sends on to cropping.
        pickOnAlbum(register, picture("photo.png", 40, 30));
        Intent crop = shadowOf(register).getNextStartedActivityForResult().intent;
        // A 20 by 20 image is written to the crop's output path before RESULT_OK, so the screen
        // finds a cropped file there.
        image(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 20, 20);
        shadowOf(register).receiveResult(crop, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, register.findViewById(R.id.im_user_photo).getVisibility());

        register.findViewById(R.id.btn_next).performClick();
        if (wrongCode != null) {
            // With a wrong code nothing new is started, so the latest started intent is still the
            // crop.
            assertEquals("com.android.camera.action.CROP", shadowOf(register).getNextStartedActivity().getAction());
            return null;
        }
        // The confirm dialog has to be accepted before the school screen opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        return (UndergraduateSchoolActivity) next(register);
    }

    /** 本科, 北京大学 (by search), 计算机系, 2010, 计算机1班; status 就业中 or, for "注册完成", 在校生. */
    private UndergraduateSchoolActivity fillSchool(UndergraduateSchoolActivity school, String button) throws Exception {
        education(school);
        school.findViewById(R.id.ll_undergraduate_school).performClick();
        Activity schools = next(school);
        // The search list is usable only after loading ends; the first result for "北京" is taken.
        waitFor(() -> !schools.findViewById(R.id.view_loading).isShown());
        ((EditText) schools.findViewById(R.id.et_search)).setText("北京");
        click((ListView) schools.findViewById(R.id.lv_search_list), 0);
        back(school, schools);
        pick(school, R.id.ll_departments, R.id.lv_departments, 0);
        year(school, 2010);
        pick(school, R.id.ll_class, R.id.lv_class, 0);
        if (button.equals("注册完成")) {
            // Choosing the student status switches the button to "注册完成", which submits from this
            // screen.
            school.findViewById(R.id.ll_me_status).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_student).performClick();
        }
        assertEquals(button, text(school, R.id.btn_register));
        if (button.equals("进入最后一步")) {
            school.findViewById(R.id.btn_register).performClick();
        }
        return school;
    }

    private void education(Activity school) {
        school.findViewById(R.id.ll_education_background).performClick();
        // Row 1 of the education dialog is 本科.
        click((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_bbs_section), 1);
        assertEquals("本科", text(school, R.id.tv_education_background));
    }

    private void pickSchool(Activity school, int opener, int position) throws Exception {
        school.findViewById(opener).performClick();
        Activity schools = next(school);
        StickyListHeadersListView list = (StickyListHeadersListView) schools.findViewById(R.id.lv_city_or_school);
        // Waits for four entries before clicking, since the schools load asynchronously.
        waitFor(() -> list.getAdapter().getCount() == 4);
        click(list.getWrappedList(), position);
        back(school, schools);
    }

    private void year(Activity school, int year) {
        school.findViewById(R.id.ll_school_year).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView years = (ListView) dialog.findViewById(R.id.lv_year);
        // The year list starts at 1978, so a year's row is year minus 1978, row 32 for 2010; the
        // row view comes straight from the adapter.
        years.getAdapter().getView(year - 1978, null, years).findViewById(R.id.item_tv_year).performClick();
        dialog.findViewById(R.id.btn_sure).performClick();
        assertEquals(year + "年", text(school, R.id.tv_school_year));
    }

    /** Opens the department or class list, picks the row; answers the names that were listed. */
    private String pick(Activity school, int opener, int listId, int position) throws Exception {
        school.findViewById(opener).performClick();
        Activity screen = next(school);
        waitFor(() -> !screen.findViewById(R.id.view_loading).isShown());
        ListView list = (ListView) screen.findViewById(listId);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Names are joined with commas, for example "计算机系,数学系".
            names.append(i > 0 ? "," : "").append(((DepartmentsAndClassInfo) list.getAdapter().getItem(i)).getName());
        }
        click(list, position);
        back(school, screen);
        return names.toString();
    }

    private StickyListHeadersListView list(FragmentActivity cities, int tab) {
        // Tab 0 is the China city list and tab 1 the overseas list; both use the same list id.
        Fragment fragment = cities.getSupportFragmentManager().getFragments().get(tab);
        return (StickyListHeadersListView) fragment.getView().findViewById(R.id.lv_china_city);
    }

    private void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
    }
}
