import org.junit.jupiter.api.Test;
import java.util.*;
import javax.microedition.media.Player;
public class XExploreTest {
    static String st(Emulator e) throws Exception {
        StringBuffer sb = new StringBuffer("mode=" + e.getInt("screenMode") + " menu=" + e.getInt("currentMenu") + " idx=" + e.getInt("menuIndex2") + " total=" + e.getInt("itemTotal")+ " sound=" + e.get("paused2") + " tries=" + e.getInt("triesLeft"));
        Hashtable h = (Hashtable) e.get("playerCache");
        if (h != null) for (Enumeration en = h.keys(); en.hasMoreElements();) { Object key = en.nextElement(); sb.append(" " + key + ":" + ((Player) h.get(key)).getState()); }
        return sb.toString();
    }
    static void run(Emulator emu, int[] keys, int n) throws Exception {
        long t0 = System.currentTimeMillis();
        String last = "";
        int k = 0;
        for (int i = 0; i < n; i++) {
            Emulator.sleep(50);
            String s = st(emu);
            if (!s.equals(last)) { System.out.println((System.currentTimeMillis()-t0) + " " + s); last = s; }
            if (i % 40 == 39 && k < keys.length) { System.out.println("key " + keys[k]); emu.key(keys[k++], 100); }
        }
    }
    @Test
    public void explore() throws Exception {
        java.io.File jad = Emulator.jadWith(new String[]{"Glu-Demo-Enabled: true", "Glu-Demo-URL: http://buy.example/x", "Glu-Demo-Play-Limit: 2"});
        Emulator emu = Emulator.start(jad, true);
        run(emu, new int[]{-5, -6, -5, -5, -5, -6, -7, -7, -5}, 450);
        System.out.println("store2 " + Arrays.deepToString(emu.recordStore("cod7_j2me_2")));
        org.microemu.MIDletBridge.getMIDletAccess(emu.midlet).destroyApp(true);
        Emulator.sleep(500);
        Emulator emu2 = Emulator.start(jad, true);
        System.out.println("same loader " + (emu2.midlet.getClass() == emu.midlet.getClass()));
        run(emu2, new int[]{-5, -6, -5, -5}, 200);
        System.out.println("store2 " + Arrays.deepToString(emu2.recordStore("cod7_j2me_2")));
    }
}
