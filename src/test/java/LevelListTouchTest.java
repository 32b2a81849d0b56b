import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import javax.microedition.rms.RecordStore;

import org.junit.jupiter.api.Test;
import org.microemu.device.impl.DeviceImpl;

/** On a small screen (176x220) the level list scrolls, and a tap lands on the row drawn under it. */
public class LevelListTouchTest {

    @Test
    public void scrollingListRowsAreDrawnWhereTapsLand() throws Exception {
        // The default device screen is small enough that the level list scrolls.
        Emulator emu = Emulator.start(new File(Emulator.JAD), false, DeviceImpl.DEFAULT_LOCATION);
        emu.toMainMenu(false);
        RecordStore rs = RecordStore.openRecordStore("cod7_j2me_1", true);
        // Progress 14 opens all 15 levels, more than fit on screen.
        rs.addRecord(new byte[] {14}, 0, 1);               // every level open
        rs.closeRecordStore();
        emu.key(-5, 60);
        emu.menu(9);
        assertTrue(emu.getInt("itemTotal") > emu.getInt("visibleItemCount"), "the level list does not scroll");
        // the top of item 1's label (the second run of white pixel rows left of the scroll arrows)
        int[] f = emu.frame();
        int w = emu.width();
        int runs = 0, top = -1;
        boolean inRow = false;
        for (int y = emu.getInt("listOriginY"); y < emu.height() && top < 0; y++) {
            boolean text = false;
            // Columns 15..69 lie left of the scroll arrows, so only white label text is counted.
            for (int x = 15; x < 70; x++) text |= (f[y * w + x] & 0xFFFFFF) == 0xFFFFFF;
            // Counts the starts of white runs; the first run is item 0 and the second is item 1's
            // label.
            if (text && !inRow && ++runs == 2) top = y;
            inRow = text;
        }
        assertTrue(top > 0, "item 1 not drawn");
        // The last pixel row of the cell is where an offset between drawing and hit-testing would
        // pick the neighbouring row.
        emu.tap(40, top + emu.getInt("cellHeight") - 1, 60);   // the last pixel row of its cell
        Emulator.sleep(200);
        assertEquals(1, emu.getInt("menuIndex"), "a tap on item 1 as drawn selects another item");
    }
}
