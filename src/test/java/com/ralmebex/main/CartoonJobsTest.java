/*
 * Drives the installed app through its free and paid cartoon-head flows under Robolectric with
 * native graphics, checking both what the app shows and what a test server recorded. Each test
 * first calls start() to install and launch through AppHost. It then walks the screens with the
 * step helpers, which click views by name and answer the app's outside requests (camera, crop,
 * gallery) with generated photos. Server calls are counted by count() before and after an action,
 * so assertions compare differences rather than totals. Shared switches (AlixPay's answer, the
 * server's pauseMaker) are reset in finally blocks, and quit() ends the process after every test.
 */
package com.ralmebex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.TextView;
import com.ralmebex.disposeimage.DESCoder;
import com.ralmebex.speakRoom.SpeakRoomControl;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import org.braravik.cartoonwo.utils.Util;
import org.braravik.cartoonwoForPay.alipay.AlixPay;
import org.braravik.dress.dressingRoom.DressingRoomActivity;
import org.braravik.dress.dressingRoom.FunctionDressingControler;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Cartoon heads from a photo, free (the head picker's make-me button) and paid (the pay tab). */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CartoonJobsTest {
    /**
     * Assigned by start() at the top of each test and read by every step helper.
     */
    private AppHost host;

    @Test
    public void freeHeadFromACameraPhotoIsShownInTheDressingRoom() throws Exception {
        start();
        // Taken before any action, so the later check counts only the polls this test caused.
        int polls = count("FileExistsInterface");
        toAdjust(photo(200));
        Bitmap before = Util.Crop_PHOTO_FILE_Bitmap;
        host.drag("example", 100, 100, 130, 120);
        // Java reads the receiver before the argument, so sameAs compares the previous crop with
        // the new one while the assignment moves before forward for the next step.
        assertFalse("drag", before.sameAs(before = Util.Crop_PHOTO_FILE_Bitmap));
        host.click("plus_btn");
        assertFalse("zoom", before.sameAs(before = Util.Crop_PHOTO_FILE_Bitmap));
        host.click("r_btn");
        assertFalse("rotate", before.sameAs(Util.Crop_PHOTO_FILE_Bitmap));

        makeAs(0);   // male
        // current() unwraps the top ActivityGroup, so this waits for the group's inner activity to
        // be the dressing room and for the head it draws to equal the bitmap kept in
        // com.ralmebex.utils.Util.
        assertTrue(host.waitFor(() -> current() instanceof DressingRoomActivity && shownHead() != null
                && shownHead().sameAs(com.ralmebex.utils.Util.currentBitmap), 20000));
        assertEquals(2, count("FileExistsInterface") - polls);   // "making" (1090), then made (1091)
        assertEquals(1091, com.ralmebex.utils.Util.completeCode);
        // The head is also stored as a file on the emulated sd card; decrypting it with DESCoder
        // and decoding it must give a 144 by 219 image identical to the shown head.
        byte[] bshn = Files.readAllBytes(new File(AppHost.sdcard(), "braravik/head.bshn").toPath());
        byte[] png = DESCoder.decrypt(bshn, "baishunhuanian");
        Bitmap head = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(144, head.getWidth());
        assertEquals(219, head.getHeight());
        assertTrue(head.sameAs(com.ralmebex.utils.Util.currentBitmap));
        assertEquals("male", com.ralmebex.utils.Util.gender);
    }

    @Test
    public void paidHeadStaysOnTheOrderUntilPaidThenTheMainScreenSaysPaid() throws Exception {
        start();
        int orders = count("CreateOrder"), updates = count("UpdateStatus");
        toOrder(false);
        host.type("et_phone", "13800138000");
        host.click("bt_to_pay");
        assertTrue(host.waitFor(() -> count("CreateOrder") == orders + 1 && Util.placeOrderIsSucceed, 10000));
        // AlixPay starts out answering unpaid, so the first attempt must end in this alert with no
        // status update sent.
        assertTrue("told it is not paid", host.waitFor(() -> alert("支付未完成，订单未付款"), 5000));
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        assertNotNull("still on the order", AppHost.find("bt_to_pay"));
        assertNull(AppHost.find("pay_ok_btn"));
        assertEquals(updates, count("UpdateStatus"));

        // The switch is static, so the finally block restores the unpaid default for later tests
        // even if the wait fails.
        AlixPay.setAnswerPaid(true);
        try {
            host.click("bt_to_pay");
            assertTrue(host.waitFor(() -> AppHost.find("pay_ok_btn") != null, 10000));
        } finally {
            AlixPay.setAnswerPaid(false);
        }
        assertEquals(updates + 1, count("UpdateStatus"));
        // After payment the top activity is GroupActivity_SIMS and the order form is gone.
        assertTrue(host.top() instanceof GroupActivity_SIMS);
        assertNull(AppHost.find("bt_to_pay"));
    }

    /** A dark photo (4001) and a flat one (4025) each end in the error view whose redo starts over; a dim one (5001) is made. */
    @Test
    public void pollingCodesDarkSentBackAndDim() throws Exception {
        start();
        toAdjust(photo(20));
        makeAs(1);
        // title() reads the app's own dialog title view, not an AlertDialog.
        assertTrue(host.waitFor(() -> title("图片太黑"), 10000));
        // The test relies on redo leading back to the photo source list, whose first row
        // shootAndCrop picks.
        row(0);   // 重新制作
        shootAndCrop(flat());
        makeAs(1);
        assertTrue(host.waitFor(() -> title("制作失败"), 10000));
        row(0);
        shootAndCrop(photo(70));
        makeAs(1);
        assertTrue(host.waitFor(() -> current() instanceof DressingRoomActivity
                && com.ralmebex.utils.Util.currentBitmap != null, 20000));
        assertEquals(5001, com.ralmebex.utils.Util.completeCode);   // made: the code goes to the main screen with the head
        assertEquals("female", com.ralmebex.utils.Util.gender);
    }

    /** While the maker only answers "making" (1090) the app polls 30 times, then says the upload timed out. */
    @Test
    public void pollingEndsInATimeoutAfterThirtyAnswersOfMaking() throws Exception {
        start();
        int polls = count("FileExistsInterface");
        // While paused the server keeps answering "making"; the 75 second wait leaves room for all
        // thirty polls.
        AppHost.server("pauseMaker", true);
        try {
            toAdjust(photo(200));
            makeAs(0);
            assertTrue(host.waitFor(() -> alert("上传超时！"), 75000));
        } finally {
            AppHost.server("pauseMaker", false);
        }
        assertEquals(30, count("FileExistsInterface") - polls);
        // After the timeout the app stays on the adjust screen and no head has been set.
        assertTrue(host.top() instanceof org.braravik.cartoonwo.Adjustposition);
        assertNull(com.ralmebex.utils.Util.currentBitmap);
    }

    /** Only an 11-character phone goes on; an order the service refuses shows the failure and is never paid. */
    @Test
    public void phoneNumberLengthAndOrderCode() throws Exception {
        start();
        int uploads = count("CustomizePhotoUploadInterface"), orders = count("CreateOrder"), updates = count("UpdateStatus");
        // Set before anything runs, so the valid number in the last step is paid at once.
        AlixPay.setAnswerPaid(true);
        try {
            toOrder(true);
            host.type("et_phone", "1380013800");
            host.click("bt_to_pay");
            // A 10-character number is stopped by a toast; the pause gives any stray upload time
            // to reach the server before the count is checked.
            assertEquals("请输入正确的手机号~~~", ShadowToast.getTextOfLatestToast());
            host.pause(500);
            assertEquals(uploads, count("CustomizePhotoUploadInterface"));

            host.type("et_phone", "1380013800a");   // 11 characters: the app lets it through, the order service refuses it
            host.click("bt_to_pay");
            // The failure text comes from the app's resources, so the check follows whatever
            // string the app uses.
            String failed = host.top().getString(R.string.check_order_failed);
            assertTrue(host.waitFor(() -> alert(failed), 10000));
            assertEquals(uploads + 1, count("CustomizePhotoUploadInterface"));
            assertEquals(orders, count("CreateOrder"));   // refused: no order kept
            assertFalse(Util.placeOrderIsSucceed);
            ShadowAlertDialog.getLatestAlertDialog().dismiss();

            host.type("et_phone", "13800138000");
            host.click("bt_to_pay");
            assertTrue(host.waitFor(() -> AppHost.find("pay_ok_btn") != null, 10000));
            assertEquals(uploads + 1, count("CustomizePhotoUploadInterface"));   // the photo went up once
            assertEquals(orders + 1, count("CreateOrder"));
            assertEquals(updates + 1, count("UpdateStatus"));
        } finally {
            AlixPay.setAnswerPaid(false);
        }
    }

    @After
    public void quit() throws Exception {
        // host stays null if start() failed before install returned, so there is then no process
        // to end.
        if (host != null) host.endProcess();
    }

    // ---- steps

    private void start() throws Exception {
        host = AppHost.install();
        host.launch();
        // Waits up to 30 seconds for the speak room's dressing resource and the head picker
        // button.
        assertTrue(host.waitFor(() -> SpeakRoomControl.instance != null && SpeakRoomControl.instance.getDressingRoomResource() != null
                && AppHost.find("bh_bg_cartoonwo_me") != null, 30000));
    }

    /** From the start (after start()): head picker, make me, the course's start, camera, crop, to the adjust screen. */
    private void toAdjust(File photo) throws Exception {
        host.click("bh_bg_cartoonwo_me");
        host.click("makemeButton");
        host.click("startBtn");
        shootAndCrop(photo);
    }

    private void shootAndCrop(File photo) throws Exception {
        row(0);   // 手机拍照
        // outside() waits until the app has sent an outside request; answer() replies with the
        // file, once for the camera and once for the crop.
        outside();
        host.answer(photo);
        outside();
        host.answer(photo);   // the crop
        // The example view exists only on the adjust screen, so this confirms the crop landed
        // there.
        assertNotNull(host.need("example"));
    }

    private void makeAs(int gender) {
        host.click("dialogItemNext");
        // Row 0 is male and row 1 female, as the gender asserts in the tests show.
        row(gender);
    }

    /** From the start (after start()): the pay tab, its tips, the gallery (or the camera), the upload screen's next step, to the order form. */
    private void toOrder(boolean camera) throws Exception {
        host.click("bottom_payfee");
        host.click("btn_pay_up_image");
        row(0);   // OK! 我知道了
        // Row 0 of the source list is the camera, row 1 the gallery.
        row(camera ? 0 : 1);
        outside();
        host.answer(photo(200));
        assertTrue(host.top() instanceof org.braravik.cartoonwoForPay.UploadPhotoUIActivity);
        row(1);   // 下一步
        host.need("et_phone");
    }

    private void outside() {
        // host.external collects the requests the app sent outside; the step fails if none arrives
        // within 5 seconds.
        assertTrue(host.waitFor(() -> !host.external.isEmpty(), 5000));
    }

    /** Clicks row n of the list in the topmost of the app's own dialogs. */
    private void row(int n) {
        host.need("dialoglistviewback");
        // need() first ensures the list is showing, so row(n) does not click into a stale screen.
        host.row(n);
    }

    private static boolean title(String text) {
        View t = AppHost.find("dialogtitle");
        // Returns false while the title view is absent, so it can be polled by waitFor.
        return t != null && text.equals(((TextView) t).getText().toString());
    }

    private static boolean alert(String message) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // String.valueOf turns a null message into "null", so a dialog without a message simply
        // does not match.
        return d != null && d.isShowing() && message.equals(String.valueOf(shadowOf(d).getMessage()));
    }

    /** The head the dressing room draws. */
    private static Bitmap shownHead() {
        FunctionDressingControler c = FunctionDressingControler.instance;
        // Returns null while the controller or its resource is not ready, so waits keep polling
        // instead of throwing.
        return c == null || c.getDressingRoomResource() == null ? null : c.getDressingRoomResource().getMaleRoleResource().get_bitmap_Head();
    }

    private android.app.Activity current() {
        // Returns null when the top activity is not a group, which makes the instanceof checks in
        // the waits false.
        return host.top() instanceof ActivityGroup ? ((ActivityGroup) host.top()).getLocalActivityManager().getCurrentActivity() : null;
    }

    private static int count(String method) {
        // The server's count answer is an Integer and is unboxed here.
        return (Integer) AppHost.server("count", method);
    }

    // ---- photos

    /** A photo with a gradient, of about the given brightness. */
    private static File photo(int light) throws Exception {
        Bitmap b = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 400; x++) {
                // Red and green equal l, which rises by one every ten columns and is clamped to
                // 0..255: light 200 gives 180 at x 0 and 219 at x 399, while light 20 gives 0 to
                // 39.
                int l = Math.max(0, Math.min(255, light - 20 + x / 10));
                // Blue drops one step every ten rows, by up to 29 at y 299, and never below 0.
                b.setPixel(x, y, 0xFF000000 | l << 16 | l << 8 | Math.max(0, l - y / 10));
            }
        }
        return save(b);
    }

    private static File flat() throws Exception {
        Bitmap b = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        // Every pixel has the same grey in all three channels, with no gradient at all.
        b.eraseColor(0xFF909090);
        return save(b);
    }

    private static File save(Bitmap b) throws Exception {
        // Each call writes a new temporary PNG; PNG is lossless, so the quality value has no
        // effect.
        File f = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }
}
