/*
 * Robolectric tests of the second-hand editor opened from the module's sell button. They cover
 * signing in on the first tap, price input filtering, the order of required fields, picking
 * photos, voice notes, removing the location, and posting through a phone dialog to the server.
 * setUp starts a server, clears the static user fields and Bimp's container, and grants camera and
 * audio permissions. openEditor, pickPhoto, record and answerPhone each drive one step and wait
 * for it. Job4 follows a posted item from the server's store to the newest list row and then to
 * its detail.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenbefen.android.factory.images.Bimp;
import com.zenbefen.android.factory.main.MainSlideOnlyRightActivity;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.SecondHandAudioRecordView;
import com.zenbefen.android.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

/** The second-hand editor, opened from the module's sell button: its fields, photo, voice note, location and post. */
@RunWith(RobolectricTestRunner.class)
public class SecondHandEditTest {

    private StubServer server;
    private View root;

    @Before
    public void startServer() throws Exception {
        server = AppRun.startServer();
        // The user fields are static; clearing them makes every test start signed out, so the
        // first sell tap goes through login.
        Variable.SETTING_USER_TOKEN = "";
        Variable.SETTING_USER_ID = "";
        Variable.SETTING_USER_MOBILE = "";
        // The grid counts checked below start from zero, so no picture left from an earlier test
        // may remain in the container.
        Bimp.clearContainer();
        // Both permissions are granted up front so the camera and voice buttons act at once. The
        // permission test revokes the camera first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void stopServer() {
        server.stop();
        Variable.SETTING_USER_TOKEN = "";
        Variable.SETTING_USER_ID = "";
        Variable.SETTING_USER_MOBILE = "";
    }

    private void startApp() throws Exception {
        Bundle extra = new Bundle();
        extra.putString("sign", "secondhand");
        root = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), MainSlideOnlyRightActivity.class)
                .putExtra("extra", extra)).getWindow().getDecorView();
        AppRun.run(1000);
    }

    /** Starts the app, taps the sell button (which signs the local user in) and gives the editor. */
    private Activity openEditor() throws Exception {
        startApp();
        root.findViewById(R.id.second_hand1_send_iv).performClick();
        // The first tap signs in and then starts the editor; the wait covers the login request.
        AppRun.run(2500);
        Activity editor = AppRun.startNext();
        // Clears the queue of started activities so later checks see only what the editor and list
        // start next.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return editor;
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static EditText field(Activity editor, int id) {
        return (EditText) editor.findViewById(id);
    }

    /** Types the text into the empty field a character at a time, at the cursor; gives what the field then holds. */
    private static String type(EditText field, String text) {
        field.setText("");
        for (char c : text.toCharArray()) {
            // Inserting one character at the cursor, rather than calling setText, puts each
            // keystroke through the field's input handling as typing would.
            field.getText().insert(field.getSelectionStart(), String.valueOf(c));
        }
        return field.getText().toString();
    }

    private static void post(Activity editor) {
        AppRun.withText(editor.getWindow().getDecorView(), string(R.string.second_hand_finish)).performClick();
    }

    private static void fill(Activity editor, String title, String text, String price) {
        field(editor, R.id.second_hand1_edit_title_et).setText(title);
        field(editor, R.id.second_hand1_edit_content_et).setText(text);
        field(editor, R.id.second_hand1_edit_price_et).setText(price);
    }

    /** Answers the phone dialog that posting opened with the number; gives the dialog. */
    private static AlertDialog answerPhone(String number) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // A null number leaves what the dialog already holds, which job4 shows is the member's
        // mobile number.
        if (number != null) {
            // The dialog's first EditText is the phone field.
            AppRun.views(dialog.getWindow().getDecorView(), EditText.class).get(0).setText(number);
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return dialog;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Reads until read returns no bytes, then closes the stream; the caller's stream cannot be
        // used after this.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    /** Taps the camera button and answers the picker with the picture. */
    private static void pickPhoto(Activity editor, byte[] picture) {
        editor.findViewById(R.id.second_hand1_edit_camera_iv).performClick();
        ShadowActivity screen = shadowOf(editor);
        ShadowActivity.IntentForResult pick = screen.getNextStartedActivityForResult();
        Uri uri = Uri.parse("content://media/external/images/media/7");
        // Registers the picture's bytes under the content URI so the editor reads them when it
        // resolves the result.
        shadowOf(editor.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(picture));
        // Delivers RESULT_OK with that URI to the pending picker request, as the system gallery
        // would.
        screen.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        AppRun.run(1000);
    }

    /** Taps the voice button and holds the recorder it shows for the time; the dialog closes on release. */
    private static void record(Activity editor, long millis) throws InterruptedException {
        editor.findViewById(R.id.second_hand1_edit_record_iv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View recorder = AppRun.views(dialog.getWindow().getDecorView(), SecondHandAudioRecordView.class).get(0);
        long t = SystemClock.uptimeMillis();
        // The down and up events share the same downTime t; the up event's time is t plus the
        // hold.
        recorder.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        Thread.sleep(millis); // the recorder measures with System.currentTimeMillis, the real clock
        recorder.dispatchTouchEvent(MotionEvent.obtain(t, t + millis, MotionEvent.ACTION_UP, 10, 10, 0));
        AppRun.run(1500);
        // The recorder dialog must close on release, whether or not the note was kept.
        assertFalse(dialog.isShowing());
    }

    private static GridView grid(Activity editor) {
        return (GridView) editor.findViewById(R.id.second_hand1_edit_nsgv);
    }

    @Test
    public void job1_theSellButtonAsksToLogInWhenSignedOutAndOpensTheEditorAtOnceWhenSignedIn() throws Exception {
        startApp();
        root.findViewById(R.id.second_hand1_send_iv).performClick();
        // While signed out, the tap gives the login-first toast and starts nothing yet.
        assertEquals(string(R.string.second_hand_login_first), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        AppRun.run(2500);
        assertFalse(Variable.SETTING_USER_TOKEN.isEmpty());
        Activity editor = AppRun.startNext();
        assertEquals(ModSecondHandStyle1EditActivity.class, editor.getClass());
        assertTrue(AppRun.texts(editor.getWindow().getDecorView()).contains("Sell an item"));

        // Once signed in, a second tap starts the editor at once and shows no further toast.
        int toasts = ShadowToast.shownToastCount();
        root.findViewById(R.id.second_hand1_send_iv).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ModSecondHandStyle1EditActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void job2_thePriceKeepsTwoDecimalsAndALeadingZeroOrPointOnlyBeforeThePoint() throws Exception {
        EditText price = field(openEditor(), R.id.second_hand1_edit_price_et);
        // "12.345" gives "12.34" because a third decimal is refused.
        assertEquals("12.34", type(price, "12.345"));
        // A leading point gets a zero before it: ".5" gives "0.5".
        assertEquals("0.5", type(price, ".5"));
        // After a leading zero only a point is taken, so the 5 in "05" is refused.
        assertEquals("0", type(price, "05"));
    }

    @Test
    public void job3_sendingWithAFieldMissingNamesTheFirstMissingFieldInTurn() throws Exception {
        Activity editor = openEditor();
        List<String> messages = new ArrayList<>();
        // Each round fills one more field, in the order title, text, price. The fourth round has
        // all three but no photo, so the photo message comes last.
        for (String[] filled : new String[][]{{"", "", ""}, {"Desk lamp", "", ""}, {"Desk lamp", "Brass", ""}, {"Desk lamp", "Brass", "25"}}) {
            fill(editor, filled[0], filled[1], filled[2]);
            post(editor);
            messages.add(ShadowToast.getTextOfLatestToast());
        }
        assertEquals(Arrays.asList(string(R.string.second_hand_input_title), string(R.string.second_hand_input_submit),
                string(R.string.second_hand_input_price), string(R.string.second_hand_select_pic)), messages);
        // No round passed the checks, so the phone dialog never opened.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void job4_anItemWithTwoPhotosLocationAndPhoneIsPostedAndHeadsTheNewestList() throws Exception {
        Activity editor = openEditor();
        String address = ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "location/address", "");
        // The location line starts filled with the configured address.
        assertEquals(address, ((TextView) editor.findViewById(R.id.second_hand1_edit_location_tv)).getText().toString());
        ByteArrayOutputStream portrait = new ByteArrayOutputStream();
        // A generated 200 × 300 PNG is used so its size, and its bytes, can be checked after the
        // post.
        ImageIO.write(new BufferedImage(200, 300, BufferedImage.TYPE_INT_RGB), "png", portrait);
        byte[] picture = portrait.toByteArray();
        pickPhoto(editor, picture);
        pickPhoto(editor, read(StubServer.class.getResourceAsStream("/stubserver/images/sh_lamp.png")));
        // Two photos give two tiles in the grid.
        assertEquals(2, grid(editor).getCount());
        fill(editor, "Desk lamp", "Brass desk lamp, warm light.", "25.5");

        JSONArray items = AppRun.<JSONObject>field(server, "store").getJSONArray("second_hand");
        int before = items.size();
        post(editor);
        // The phone dialog opens filled with the member's saved mobile number.
        assertEquals(Variable.SETTING_USER_MOBILE, AppRun.views(ShadowAlertDialog.getLatestAlertDialog().getWindow()
                .getDecorView(), EditText.class).get(0).getText().toString());
        // "12345" is rejected as a mobile number: the error toast shows and the store gains no
        // item.
        answerPhone("12345");
        AppRun.run(1000);
        assertEquals(string(R.string.second_hand_input_right_mobile), ShadowToast.getTextOfLatestToast());
        assertEquals(before, items.size());

        post(editor);
        // An 11-digit number passes, so the item is posted and the editor finishes.
        answerPhone("13912345678");
        AppRun.run(3000);
        assertEquals(string(R.string.second_hand_upload_success), ShadowToast.getTextOfLatestToast());
        assertTrue(editor.isFinishing());
        // The new item is appended at the old size's index, and it carries the configured address
        // and coordinates.
        JSONObject item = items.getJSONObject(before);
        assertEquals(Arrays.asList("Desk lamp", "Brass desk lamp, warm light.", "25.5", "13912345678", address,
                        ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "location/latitude", ""),
                        ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "location/longitude", "")),
                Arrays.asList(item.getString("title"), item.getString("text"), item.getString("price"), item.getString("tel"),
                        item.getString("addr"), item.getString("baidu_latitude"), item.getString("baidu_longitude")));

        RecyclerView list = AppRun.views(root, RecyclerView.class).get(0);
        list.scrollToPosition(0);
        AppRun.run(500);
        // The newest item is the first row, whose text shows the price after a ￥ sign.
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertTrue(AppRun.texts(row).containsAll(Arrays.asList("Desk lamp", "￥25.5")));
        View photo = row.findViewById(R.id.second_hand1_list_iv_1);
        assertTrue(photo.isShown());
        // The row's first photo has its URL in the view's tag; its bytes equal the first picture
        // picked, so the photos are stored in the order picked.
        assertTrue(Arrays.equals(picture, read(new URL((String) photo.getTag()).openStream())));
        row.performClick();
        // the detail sizes the photos, in the order sent, from the sizes the server reads: 200 x 300, then 320 x 240
        ViewGroup pictures = (ViewGroup) AppRun.startNext().findViewById(R.id.second_hand1_header_pic_ll);
        int full = pictures.getChildAt(0).getLayoutParams().width;
        // Each height is width × image height ÷ image width: at a width of 600, 600 × 300 / 200 =
        // 900 and 600 × 240 / 320 = 450.
        assertEquals(Arrays.asList(full * 300 / 200, full * 240 / 320), Arrays.asList(
                pictures.getChildAt(0).getLayoutParams().height, pictures.getChildAt(1).getLayoutParams().height));
    }

    @Test
    public void aCameraPermissionGrantedWhenAskedOpensThePhotoPickerAlone() throws Exception {
        Activity editor = openEditor();
        // Revoking the camera makes the camera button request the permission rather than open the
        // picker.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        editor.findViewById(R.id.second_hand1_edit_camera_iv).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(editor).getLastRequestedPermission();
        shadowOf(editor).getNextStartedActivityForResult(); // the system's permission dialog
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // A new int array holds zeros, and zero is PackageManager.PERMISSION_GRANTED, so every
        // requested permission reads as granted.
        editor.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        assertEquals("image/*", shadowOf(editor).getNextStartedActivityForResult().intent.getType());
        // Only one picker is started after the grant, with none left over from the first tap.
        assertNull(shadowOf(editor).getNextStartedActivityForResult());
    }

    @Test
    public void anItemWhoseLocationWasRemovedIsPostedWithoutAddressOrPosition() throws Exception {
        Activity editor = openEditor();
        // Tapping the location line asks for confirmation, and the positive button removes the
        // location.
        editor.findViewById(R.id.second_hand1_edit_location_ll).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        pickPhoto(editor, read(StubServer.class.getResourceAsStream("/stubserver/images/sh_lamp.png")));
        fill(editor, "Desk lamp", "Brass", "25");
        post(editor);
        answerPhone("13912345678");
        AppRun.run(3000);
        JSONArray items = AppRun.<JSONObject>field(server, "store").getJSONArray("second_hand");
        // The last item in the store is the one just posted.
        JSONObject item = items.getJSONObject(items.size() - 1);
        // With the location removed, the address and both coordinates are posted as empty strings.
        assertEquals(Arrays.asList("Desk lamp", "", "", ""), Arrays.asList(item.getString("title"),
                item.getString("addr"), item.getString("baidu_latitude"), item.getString("baidu_longitude")));
    }

    @Test
    public void job5_aShortVoiceNoteIsDiscardedALongerOneIsTheMediaTileAndBarsAVideo() throws Exception {
        Activity editor = openEditor();
        // A hold of 0 ms is too short: the note is discarded with a toast, and the grid stays
        // empty.
        record(editor, 0);
        assertEquals("录音时间过短，请重试", ShadowToast.getTextOfLatestToast());
        assertEquals(0, grid(editor).getCount());

        // A 2200 ms hold keeps the note as the single media tile, whose video play icon is hidden.
        record(editor, 2200);
        assertEquals(1, grid(editor).getCount());
        assertEquals(View.GONE, grid(editor).getChildAt(0).findViewById(R.id.second_hand1_video_play_iv).getVisibility());

        // With a voice note present, the video button is refused with a toast and opens no picker.
        editor.findViewById(R.id.second_hand1_edit_video_iv).performClick();
        assertEquals(string(R.string.comment_reply_tip), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(editor).getNextStartedActivityForResult());
    }

    @Test
    public void aPostTheServerRefusesToastsItsErrorTextAndCanBeSentAgain() throws Exception {
        Activity editor = openEditor();
        pickPhoto(editor, read(StubServer.class.getResourceAsStream("/stubserver/images/sh_lamp.png")));
        fill(editor, "Desk lamp", "Brass", "25");
        server.stop();
        // The new server no longer knows the earlier session, so the post is refused.
        server = AppRun.startServer(); // a server that no longer knows the session
        post(editor);
        // Keeps the prefilled number, which is valid, so the refusal comes from the server and not
        // from the number check.
        AlertDialog first = answerPhone(null);
        AppRun.run(3000);
        // The server's error text is toasted as is; the editor stays open with its photo kept.
        assertEquals("please log in", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        assertEquals(1, grid(editor).getCount());

        post(editor);
        // Posting again opens a new phone dialog, not the first one shown again.
        assertNotSame(first, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
