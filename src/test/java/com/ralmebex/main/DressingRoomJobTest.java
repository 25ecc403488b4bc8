/*
 * Drives the dressing room through AppHost the way a user would. Each test installs the app,
 * launches it, opens the bottom_dressing tab, presses layer buttons and gallery slots, and checks
 * three things: the gallery contents, the head bitmap drawn in bh_item_head_dress, and the layer
 * matrices of the FunctionDressingControler singleton. Saving is checked by reading the UserHead
 * and ImageParameter tables on the card, then ending the process and starting again so the room
 * rebuilds from what was stored. start() must run before openDressingRoom(), and the helpers need
 * both singletons to be non-null. One test checks the two ResourceLoader classes directly, with no
 * app running.
 */
package com.ralmebex.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Gallery;
import android.widget.ImageView;
import com.calnetec.mode.ImageMessage;
import com.ralmebex.speakRoom.SpeakRoomControl;
import java.io.File;
import java.util.ArrayList;
import org.braravik.dress.dressingRoom.FunctionDressingControler;
import org.braravik.dress.utils.Util;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The dressing room, from the bottom_dressing tab to the saved head on the home tab. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DressingRoomJobTest {
    /**
     * Toast text the room shows when a move is refused; tests compare the latest toast against it.
     */
    private static final String ALERT = "亲，此图层不能再移了哟！";
    private AppHost host;

    @Test
    public void dressTheHeadAndSaveItFirstInTheHeadList() throws Exception {
        start();
        // Read before the room opens: the head the home tab has selected, by its index in the
        // shared head list.
        ImageMessage current = heads().get(com.ralmebex.utils.Util._RESOURCE_HEAD_INDEX);
        openDressingRoom();
        // the room opens with the home tab's head: its saved face is the one chosen in the face gallery
        assertEquals(current.getHeadResourceMessage().getCheck().getContent(), item(Util._RESOURCE_FEATURE_INDEX));

        // each button fills the gallery with its layer's items; picking one draws it on the head
        String[][] buttons = {{"face_", "2", "Cheek_female_2"}, {"hair_", "2", "Hair_female_2"}, {"glasses_", "1", "Glasses_1"},
                {"hat_", "1", "Decoration_1"}, {"dressing_", "2", "MakeUp_female_1"}};
        // Each row holds the button ID, the gallery position to pick, and the resource ID expected
        // at that position; picking it must change the drawn head, and the failure message names
        // the button.
        for (String[] b : buttons) {
            host.click(b[0]);
            int pick = Integer.parseInt(b[1]);
            assertEquals(b[2], item(pick));
            Bitmap before = shown();
            host.item("_gallery_Material_male_dress", pick);
            assertFalse(b[0], before.sameAs(shown()));
        }
        Bitmap before = shown();
        // One move step and one zoom step, applied to the layer picked last in the loop (make-up):
        // one increase step takes the scale from 1 to 1.01.
        host.click("_dress_move_up");
        host.click("_dress_increase");
        assertFalse(before.sameAs(shown()));
        // Copied, so the values compared after the save are the ones from before it.
        Matrix makeUp = new Matrix(fdc().getMakeUpMatrix());
        assertEquals(1.01f, fdc().getZoomScale(makeUp), 1e-4);

        // Saving takes the app back to the home tab; the wait also needs the newest type-1 row in
        // UserHead to be the first head in the list.
        host.click("_save_button");
        assertTrue(host.waitFor(() -> AppHost.find("inputtext") != null && heads().size() > 0 && newestHead() != null
                && newestHead().equals(heads().get(0).getImgPhoneId()), 5000));
        String saved = newestHead();
        assertTrue(new File(heads().get(0).getOriginalImagePath()).length() > 0);
        // The stored make-up y is the matrix translation less 27; a translation of 100 would be
        // stored as 73.
        assertEquals(fdc().getTranslateY(makeUp) - 27, param(saved, "MakeUp", "y"), 1e-3);

        // Ending the process and starting again rebuilds the list from the card, and the saved
        // head must still come first.
        host.endProcess();
        start();
        assertEquals(saved, heads().get(0).getImgPhoneId());
        openDressingRoom();   // with the saved head, the home tab's head after the start
        // After the reload, the decoration index read back from the saved head is 1, the hat slot
        // picked in the loop.
        assertEquals(1, Util._RESOURCE_DECORATION_INDEX);
    }

    @Test
    public void aLayerStopsOneStepPastItsLimitWithTheAlert() throws Exception {
        start();
        openDressingRoom();
        host.click("glasses_");
        host.item("_gallery_Material_male_dress", 1);
        Matrix glasses = fdc().getGlassesMatrix();
        // Glasses picked at slot 1 start at x 66, and no refusal toast has been shown yet.
        assertEquals(66, fdc().getTranslateX(glasses), 1e-3);
        assertNotEquals(ALERT, ShadowToast.getTextOfLatestToast());

        // Holding the button keeps stepping until a step is refused, which shows the alert; up()
        // releases it.
        host.longClick("_dress_move_right");   // held: repeats every 100 ms
        assertTrue(host.waitFor(() -> ALERT.equals(ShadowToast.getTextOfLatestToast()), 5000));
        host.up("_dress_move_right");
        // The layer ends one step past its limit, and a further single click does not move it.
        assertEquals(81, fdc().getTranslateX(glasses), 1e-3);   // limit 80
        host.click("_dress_move_right");
        assertEquals(81, fdc().getTranslateX(glasses), 1e-3);

        host.click("face_");
        // Each decrease multiplies the face scale by 0.99: 0.99^12 ≈ 0.886 is still above the 0.88
        // floor, 0.99^13 ≈ 0.8775 is the first value below it, and the remaining seven clicks
        // change nothing.
        for (int i = 0; i < 20; i++) host.click("_dress_decrease");
        assertEquals(Math.pow(0.99, 13), fdc().getZoomScale(fdc().getMatrix()), 1e-3);   // floor 0.88
    }

    @Test
    public void aMoveButtonRepeatsOnlyWhileItIsHeld() throws Exception {
        start();
        openDressingRoom();
        host.click("glasses_");
        host.item("_gallery_Material_male_dress", 1);
        Matrix glasses = fdc().getGlassesMatrix();
        View right = host.need("_dress_move_right");
        // A D-pad centre press held past the long-press timeout starts the repeat; the key-up must
        // stop it, so the position read after settle must not change in the following second.
        right.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        host.pause(ViewConfiguration.getLongPressTimeout() + 300);
        right.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        host.settle();
        float released = fdc().getTranslateX(glasses);
        assertTrue(released > 66);
        host.pause(1000);
        assertEquals(released, fdc().getTranslateX(glasses), 1e-3);

        right.performLongClick();   // a long click with no press held (an accessibility action): one step
        host.pause(300);
        float once = fdc().getTranslateX(glasses);
        assertTrue(once > released);
        host.pause(1000);
        assertEquals(once, fdc().getTranslateX(glasses), 1e-3);
    }

    @Test
    public void anAssetLoadStillRunningWhenItsLoaderIsClosedGivesNoImage() {
        ImageMessage asset = new ImageMessage();
        asset.setStorageType("assets");
        asset.setOriginalImagePath("images/female.bshn");
        android.content.res.Resources resources = org.robolectric.RuntimeEnvironment.getApplication().getResources();
        org.braravik.dress.utils.ResourceLoader room = new org.braravik.dress.utils.ResourceLoader(resources);
        // Before close() an asset loads. After it, the same call returns null instead of decoding.
        assertNotNull(room.loadImage(asset, org.braravik.dress.utils.ResourceLoader.ImageType.ORIGINAL));
        room.close();   // the screen is destroyed; the load thread then reaches loadImage
        assertNull(room.loadImage(asset, org.braravik.dress.utils.ResourceLoader.ImageType.ORIGINAL));
        // The speak-room package has its own ResourceLoader, which must follow the same rule after
        // close().
        com.ralmebex.utils.ResourceLoader speak = new com.ralmebex.utils.ResourceLoader(resources);
        speak.close();
        assertNull(speak.loadImage(asset, com.ralmebex.utils.ResourceLoader.ImageType.ORIGINAL));
    }

    @Test
    public void genderSlotsSwitchTheListsAndTheSavedHeadReadsBackTheSame() throws Exception {
        start();
        openDressingRoom();
        host.click("face_");
        // Slot 0 is the gender switch: it swaps the listed faces to the other gender but leaves
        // featureGender alone until a face is actually picked.
        String face = Util.featureGender;
        host.item("_gallery_Material_male_dress", 0);   // the switch slot lists the other gender's faces
        assertEquals("Cheek_male_1", item(1));
        assertEquals(face, Util.featureGender);
        host.item("_gallery_Material_male_dress", 1);
        assertEquals("male", Util.featureGender);

        // For make-up, slot 0 is none and clears the female role's bitmap, and slot 1 switches the
        // list, so the first male make-up item is at position 2.
        host.click("dressing_");
        host.item("_gallery_Material_male_dress", 2);
        host.item("_gallery_Material_male_dress", 0);   // none
        assertNull(fdc().getDressingRoomResource().getFemaleRoleResource().get_bitmap_MakeUp());
        host.item("_gallery_Material_male_dress", 1);   // the switch slot
        assertEquals("MakeUp_male_1", item(2));
        host.item("_gallery_Material_male_dress", 2);
        host.click("_dress_move_left");
        host.click("_dress_decrease");

        host.click("hair_");
        host.item("_gallery_Material_male_dress", 2);
        host.click("_dress_move_down");
        host.click("_dress_increase");
        // Snapshot of genders, indices, matrices and pixels before leaving, compared after the
        // restart.
        Object[] dressed = state();
        Bitmap look = shown();

        host.click("bottom_home");   // leaving the room saves the head
        assertTrue(host.waitFor(() -> AppHost.find("inputtext") != null && newestHead() != null
                && newestHead().equals(heads().get(0).getImgPhoneId()), 5000));
        host.endProcess();
        start();
        openDressingRoom();
        // The reloaded head must match element by element and pixel by pixel.
        assertArrayEquals(dressed, state());
        assertTrue(look.sameAs(shown()));
    }

    private void start() throws Exception {
        // Each start installs afresh, then waits up to 5 s for the speak-room control, its
        // dressing resource and a non-empty head list, so heads() is usable afterwards.
        host = AppHost.install();
        host.launch();
        assertTrue(host.waitFor(() -> SpeakRoomControl.instance != null
                && SpeakRoomControl.instance.getDressingRoomResource() != null && heads() != null && heads().size() > 0, 5000));
    }

    /** The next test starts from a fresh install: its heads are not on the card. */
    @After
    public void uninstall() throws Exception {
        if (host != null) host.uninstall();
    }

    private void openDressingRoom() {
        // Waits until the controller exists and the gallery adapter has items, because item() and
        // host.item() index into it.
        host.click("bottom_dressing");
        assertTrue(host.waitFor(() -> fdc() != null && gallery() != null && gallery().getAdapter() != null
                && gallery().getAdapter().getCount() > 0, 5000));
    }

    private static FunctionDressingControler fdc() {
        // Static singleton, null until the dressing room has been built.
        return FunctionDressingControler.instance;
    }

    private static Gallery gallery() {
        return (Gallery) AppHost.find("_gallery_Material_male_dress");
    }

    private static String item(int n) {
        // Resource ID of the adapter item at position n, which must be within the adapter's count.
        return ((ImageMessage) gallery().getAdapter().getItem(n)).getResourceId();
    }

    private static Bitmap shown() {
        ImageView head = (ImageView) AppHost.find("bh_item_head_dress");
        // An immutable ARGB_8888 copy, so later redraws of the view do not change the snapshot
        // sameAs compares.
        return ((BitmapDrawable) head.getDrawable()).getBitmap().copy(Bitmap.Config.ARGB_8888, false);
    }

    private static ArrayList<ImageMessage> heads() {
        // Always the male role's list, whatever gender is shown.
        return SpeakRoomControl.instance.getDressingRoomResource().getMaleRoleResource().get_imageMessageList_Head();
    }

    /** Genders, chosen layers and their places, as the room shows them. */
    private static Object[] state() {
        // Each matrix gives 9 values: index 2 is the x translation, 5 the y translation and 0 the
        // x scale. Formatting to 2 and 3 decimals lets values that drift slightly through save and
        // reload compare equal; 66.0049 prints as 66.00.
        float[][] m = new float[5][9];
        Matrix[] ms = {fdc().getMatrix(), fdc().getHairMatrix(), fdc().getGlassesMatrix(), fdc().getDecorationMatrix(), fdc().getMakeUpMatrix()};
        StringBuilder places = new StringBuilder();
        for (int i = 0; i < 5; i++) {
            ms[i].getValues(m[i]);
            places.append(String.format("%.2f,%.2f,%.3f;", m[i][2], m[i][5], m[i][0]));
        }
        return new Object[] {Util.gender, Util.featureGender, Util.hairGender, Util.makeUpGender, Util._RESOURCE_FEATURE_INDEX,
                Util._RESOURCE_HAIRADO_INDEX, Util._RESOURCE_GLASSES_INDEX, Util._RESOURCE_DECORATION_INDEX,
                Util._RESOURCE_MAKEUP_INDEX, places.toString()};
    }

    /**
     * Opens the user-head database on the card read-only; callers close it through
     * try-with-resources.
     */
    private static SQLiteDatabase userHeads() {
        return SQLiteDatabase.openDatabase(AppHost.sdcard() + "/braravik/database/braraVikUserHead.sqlite", null,
                SQLiteDatabase.OPEN_READONLY);
    }

    private static String newestHead() {
        // The type-1 head with the highest _id, or null when there is none.
        try (SQLiteDatabase db = userHeads(); Cursor c = db.rawQuery("select headId from UserHead where type = '1' order by _id desc", null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    private static float param(String headId, String type, String column) {
        // The column name is put into the SQL text while the head ID and type are bound; the test
        // fails if no row matches.
        try (SQLiteDatabase db = userHeads();
             Cursor c = db.rawQuery("select " + column + " from ImageParameter where photoId = ? and type = ?", new String[] {headId, type})) {
            assertTrue(c.moveToFirst());
            return c.getFloat(0);
        }
    }
}
