import java.io.DataInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

 public final class GameScreen {
   private Image image;
   private int cachedValue;
   private static short[] scriptCodes;
   private static Actor[] layers;
   private static int queueLength;
   private static int frameCount;
   private static int fpsFrames = 0;
   private static int fps = 0;
   private static int tickCount = 0;
   private static int[] valueTable;
   private static short[] scriptOffsets;
   private static boolean showFps;
   private static short[] scriptArgs;
   private static short[] scriptLabels;
   private static short[] scriptTargets;
   private static short[] scriptValues;
   private static short[] scriptLines;
   private static int previousActions;
   private static short[] scriptJumps;
   public static int gameMode;
   public static short offsetX = 0;
   public static short offsetY = 0;
   private static int[] scrollPos2 = new int[2];
   private static int[] targetPos = new int[2];
   private static int loadedCount;
   private static int[] scrollSpeed = new int[2];
   private static GameCanvas gameCanvas;
   private static int hudMode = 0;
   public static Object[] resources;
   private static int mapOffsetX;
   private static int screenWidth;
   private static int hudHeight;
   private static int boardTop;
   private static String statusText;
   private static long lastTime;
   private static int measuredFps = 0;
   private static boolean loading = false;
   private static String messageText;
   private static Graphics graphics;
   private static boolean paused2;
   private static boolean audioReady;
   private static Player currentPlayer;
   private static Hashtable playerCache;
   private static int menuIndex;
   private static int blinkTimer;
   private static String titleText;
   private static ActorState animator;
   private static int dialogFrame;
   private static Animation[] segments;
   private static int[] levelOrder;
   private static int orderIndex;
   private static boolean cutsceneActive;
   private static boolean flagB;
   private static boolean flagC;
   private static boolean clearBackground;
   private static int[] textMetrics;
   private static int frameColor;
   private static boolean autoRepeat;
   private static int dialogX;
   private static int dialogH;
   private static int dialogY;
   private static int bannerHeight;
   private static int frameDelta;
   private static int lastStep;
   private static int modeState;
   private static int levelState;
   private static boolean active2;
   private static boolean flagW;
   private static boolean clipped;
   private static boolean enabled;
   private static boolean fallFlag;
   private static int phase;
   private static int idleTime;
   private static int fadeTimer;
   private static boolean debugFlag;
   private static int pulseTicks;
   private static int lastActorIndex;
   private static final long[] resourceKeys;
   private static int ammoMax;
   private static int ammoValue;
   private static int ammoBar;
   private static boolean ammoVisible;
   private static int ammoOwner;
   private static int burstIndex;
   private static int actionCounter;
   private static int focusIndex;
   private static boolean bufferedFlag;
   private static int menuPulse;
   private static String menuLabel;
   private static int messageTimer;
   private static Decoration[] decorations;
   private static int[] menuBounds;
   private static int[] boundsY;
   private static int[] boundsW;
   private static int[] boundsH;
   private static int[] resourceOffsets;
   private static Font2 font;
   private static int bufferIndex;
   private static boolean shadowed;
   private static int menuLeft;
   private static int firstCharIndex;
   private static int menuRight;
   private static int menuBottom;
   private static int menuSpacing;
   private static int lineWidth;
   private static boolean flagAb;
   private static boolean flagAc;
   private static int currentLine;
   private static int holdTimer;
   private static int drawnCount;
   private static int entryCount;
   private static int entryTotal;
   private static byte[] entryFlags;
   private static Level[] entries;
   private static int pointerX;
   private static int pointerY;
   private static boolean dragging;
   private static boolean dragEnabled;
   private static boolean dragging2;
   private static int idleCount;
   
   private static void preloadSound(int soundId) {
     if (soundId != 0) {
       if (playerCache == null)
         playerCache = new Hashtable(); 
       Integer integer = new Integer(soundId);
       // Players are rebuilt on every load when the midlet asks for it
       if (playerCache.get(integer) == null || cod7_2012_j2me.recreatePlayers) {
         if (cod7_2012_j2me.recreatePlayers)
           closePlayer(soundId); 
         Player player;
         if ((player = createPlayer(soundId)) != null)
           playerCache.put(integer, player); 
         removeCached(soundId);
       } 
     } 
   }
   
   private static Player createPlayer(int soundId) {
     Player player = null;
     int format;
     String contentType;
     if ((format = soundId & 0x1f000000) == 184549376) {
       contentType = "audio/midi";
     } else if (format == 167772160) {
       contentType = "audio/mpeg";
     } else if (format == 301989888) {
       contentType = "audio/amr";
     } else if (format == 268435456) {
       contentType = "audio/adpcm";
     } else {
       contentType = "audio/x-wav";
     } 
     try {
       player = Manager.createPlayer(openResourceStream(soundId), contentType);
     } catch (Exception exception) {}
     return player;
   }
   
   public static byte[] loadResource(int var0) throws IOException {
     byte[] first = null;
       if ((var0 & 486539264) == 100663296) {
         int v = var0 & 32767;
         if ((var0 & 16711680) == 0) {
           int v1 = resourceOffsets[v];
           int v2 = resourceOffsets[v + 2];
           first = loadResource(v1);
           byte[] second = loadResource2(v2);
           // A patched resource: the base data with a second block copied in at offset 41
           if (second != null) {
             byte[] bs = first;
             int patchOffset = 41;
             byte[] arr = new byte[first.length];
             
             for (int i = 0; i < first.length; i++) {
                 arr[i] = bs[i];
             }
             
             for (int i = 0; i < second.length; i++) {
               arr[i + patchOffset] = second[i];
             }
             
             first = arr;
           }
         }
       }
       
       if (first == null)
         first = loadResource2(var0); 
       return first;
  }
   
   private static void playSound(int soundId, boolean loop) {
     if (!paused2 || soundId == 0)
       return; 
     if (paused2 && soundId != 0) {
       if (cod7_2012_j2me.stopAllFirst) {
         stopAllSounds();
       } else {
         stopSound(soundId);
       } 
       Player player;
       if (cod7_2012_j2me.recreatePlayers || playerCache == null) {
         preloadSound(soundId);
         Integer integer = new Integer(soundId);
         player = (Player)playerCache.get(integer);
       } else {
         int n = soundId;
         Integer integer = new Integer(n);
         player = (Player)playerCache.get(integer);
       } 
       if (player == null)
         player = createPlayer(soundId); 
       currentPlayer = player;
       try {
         if (loop) {
           player.setLoopCount(-1);
         } else {
           player.setLoopCount(1);
         } 
         player.start();
       } catch (Exception exception) {}
     } 
   }
   
   public static void stopAllSounds() {
     // Stop all sounds
     if (playerCache == null)
       return;
     for (Enumeration enumeration = playerCache.keys(); enumeration.hasMoreElements();) {
       int n = ((Integer)enumeration.nextElement()).intValue();
       stopSound(n);
     } 
   }
   
   private static void stopSound(int soundId) {
     if (playerCache == null)
       return; 
     Integer integer = new Integer(soundId);
     Player player = (Player)playerCache.get(integer);
     if (player != null && (player
       .getState() == 400 || player
       .getState() == 300)) {
       try {
         player.stop();
         if (!cod7_2012_j2me.recreatePlayers)
           player.deallocate(); 
       } catch (Exception exception) {}
       if (currentPlayer == player)
         currentPlayer = null; 
       if (cod7_2012_j2me.recreatePlayers)
         closePlayer(soundId);
     } 
   }
   
   private static synchronized void releaseAudio() {
     if (!audioReady)
       return; 
     cod7_2012_j2me.handleAudio();
   }
   
   private static void closePlayer(int soundId) {
     if (soundId == 0 || playerCache == null)
       return; 
     Integer integer = new Integer(soundId);
     Player player;
     if ((player = (Player)playerCache.remove(integer)) != null)
       player.close(); 
   }
   
   private static void drawMenuButton(int textId, boolean readMetrics) {
     int offset = 0;
     if (((Canvas)gameCanvas).getHeight() <= 160)
       offset = -20;
     menuBounds[menuIndex] = dialogX + 15;
     boundsW[menuIndex] = dialogY - 30;
     boundsY[menuIndex] = dialogH + 15 - 20;
     boundsH[menuIndex] = bannerHeight - 30 + 20 + offset;
     Thread.yield();
     if (!readMetrics) {
       layoutText(getString(textId + 570360169), menuIndex, true, false, flagC);
     } else {
       String text = getString(textId + 570360169);
       int line;
       int[] metrics = textMetrics;
       layoutText(text, line = menuIndex, true, false, flagAc);
       bufferIndex = metrics[0];
       firstCharIndex = metrics[1];
       menuRight = metrics[2];
       menuBottom = metrics[3];
       menuSpacing = metrics[4];
       lineWidth = metrics[5];
       menuLeft = metrics[7];
       flagAb = (metrics[6] == 1);
       shadowed = (metrics[9] == 1);
     } 
     Thread.yield();
     removeCached(textId + 570360169);
     resetActionState();
   }
   
   private static void drawOverlay2() {
     if (!flagB) {
       return;
     }
     Font2 bfont;
     String s;
     if (clearBackground) {
       graphics.setColor(0);
       fillRect(0, 0, screenWidth, mapOffsetX);
     } 
     if (autoRepeat) {
       if (!flagC) {
         dialogX = screenWidth - dialogY >> 1;
         dialogH = mapOffsetX - bannerHeight >> 1;
         if (((Canvas)gameCanvas).getWidth() <= ((Canvas)gameCanvas).getHeight()) {
           dialogH += (animator.insets[5] - 10 >> 1);
         } else {
           dialogX += (animator.insets[4] - 10 >> 1);
         } 
         menuBounds[currentLine] = dialogX + 15;
         boundsW[currentLine] = dialogY - 30;
         boundsY[currentLine] = dialogH + 15 - -20;
         boundsH[currentLine] = bannerHeight - 30 - 20;
         if (autoRepeat) {
           int boxX = dialogX + (dialogY - dialogY) / 2;
           int boxY = dialogH + (bannerHeight - (bannerHeight - 40)) / 2;
           graphics.setColor(frameColor);
           fillRect(boxX, boxY, dialogY, bannerHeight - 40);
           graphics.setColor(0);
           fillRect(boxX + 7, boxY + 7, dialogY - 14, bannerHeight - 40 - 14);
         } 
       } 
       drawText();
       if (drawnCount > 0) {
         bfont = font;
         if (titleText == null) {
           titleText = getString(570360355);
         }
         s = titleText;
         graphics.setColor(0);
         fillRect((screenWidth - bfont.stringWidth(s)) / 2, mapOffsetX - bfont.getHeight(), bfont.stringWidth(s), bfont.getHeight());
         bfont.drawString(s, (screenWidth - bfont.stringWidth(s)) / 2, mapOffsetX - bfont.getHeight());
       } 
     } 
     if (!flagC) {
       animator.draw();
     }
   }
   
   private static void resetState(boolean complete) {
     holdTimer = 0;
     resetLayout();
     if (complete) {
       entryCount = 0;
       entryTotal = 0;
       entryFlags = null;
       entries = null;
     } 
     resetTables();
     Entity.resetAll();
     clearCaches();
     levelState = -1;
     idleTime = 0;
     idleCount = 0;
     fadeTimer = 0;
     active2 = false;
     flagW = false;
     clipped = false;
     enabled = false;
     fallFlag = false;
     focusIndex = -1;
     clearBackground = false;
     flagB = false;
     lastStep = -1;
     modeState = 0;
     System.gc();
   }
   
   private static void startTimer() {
     levelState = 2000;
     setLabels(0, 570360118);
   }
   
   private static void tickTimer(int ticks) {
     if (levelState >= 0) {
       if (levelState == 0) {
         levelState = -1;
       } else if (ticks >= levelState) {
         levelState = 0;
       } else {
         levelState -= ticks;
       } 
     } 
   }
   
   private static boolean isEditableObject(int objIndex) {
     if (objIndex == -1)
       return false; 
     int type;
     if ((type = Entity.get(objIndex).getType()) != 82 && type != 128 && type != 160 && type != 161 && type != 162 &&
       type != 129 && type != 172 && type != 173 && type != 171)
       return false; 
     return true;
   }
   
   private static void handleSelection() {
     clearFlagV();
     if (focusIndex != -1)
       clearSelectionFlags(); 
   }
   
   private static void clearSelectionFlags() {
     if (focusIndex == -1)
       return; 
     if (flagW) {
       flagW = false;
       Entity.sendEvent(focusIndex, 169);
     } 
     if (clipped) {
       clipped = false;
       Entity.sendEvent(focusIndex, 166);
     } 
     if (enabled) {
       enabled = false;
       Entity.sendEvent(focusIndex, 168);
     } 
     if (fallFlag) {
       fallFlag = false;
       Entity.sendEvent(focusIndex, 167);
     } 
   }
   
   private static void clearFlagV() {
     if (focusIndex == -1)
       return; 
     if (active2) {
       active2 = false;
       Entity.sendEvent(focusIndex, 165);
     } 
   }
   
   private static int update(int dt) {
     dt = dt * 3 >> 2;
     frameDelta = dt;
     if (fadeTimer > 0 && !flagB &&
       (fadeTimer -= frameDelta) < 0) {
       fadeTimer = 0;
     }
     if (bufferedFlag) {
       if (bufferedFlag) {
         bufferedFlag = !flagAb;
         updateScroll();
         if (!bufferedFlag) {
           burstIndex = 0;
           actionCounter = 0;
           applyToSlot(lastStep, 269);
         } 
       } 
       menuPulse += Math.min(200, dt);
       if (menuPulse > 400)
         menuPulse = 0; 
     } else if (flagB) {
       if (messageTimer > 0)
         messageTimer -= dt; 
       updateCamera(dt);
       rebuildOrder();
       if (flagB) {
         if (cutsceneActive) {
           if (segments[0].isFinished()) {
             flagB = false;
             burstIndex = 0;
             actionCounter = 0;
             System.currentTimeMillis();
             resetActionState();
           } else {
             segments[0].update(dt);
           } 
         } else {
           if (autoRepeat)
             holdTimer -= dt; 
           if (!segments[0].isFinished()) {
             segments[0].update(dt);
             if (segments[0].isFinished()) {
               autoRepeat = true;
               holdTimer = 350;
             } 
           } 
           if (segments[0].isFinished()) {
             updateScroll();
             if (flagAb) {
               orderIndex++;
               if (orderIndex == levelOrder.length || levelOrder[orderIndex] == -1) {
                 cutsceneActive = true;
                 autoRepeat = false;
                 flagB = false;
                 burstIndex = 0;
                 actionCounter = 0;
                 System.currentTimeMillis();
                 resetActionState();
               } else {
                 drawMenuButton(levelOrder[orderIndex], false);
               } 
             } 
           } 
         } 
         animator.setFrame(segments[0].getFrame(), dialogFrame);
         blinkTimer += Math.min(200, dt);
         if (blinkTimer > 400)
           blinkTimer = 0; 
         animator.update(dt);
       } 
       tickTimer(dt);
     } else {
       int lastBit = 16777216;
       int changed = 0;
       if (messageTimer > 0)
         messageTimer -= dt; 
       int target = focusIndex;
       changed = actionCounter ^ previousActions;
       previousActions = actionCounter;
       // Send a press or release event for every key bit that changed
       if (changed != 0) {
         int bit = 16, eventOffset = 0;
         while (bit <= lastBit) {
           if ((changed & bit) != 0) {
             if ((previousActions & bit) != 0) {
               Entity.sendEvent(target, 144 + eventOffset);
             } else {
               Entity.sendEvent(target, 165 + eventOffset);
             } 
           }
           eventOffset++;
           bit <<= 1;
         } 
       } 
       if (pulseTicks > 0)
         pulseTicks -= dt; 
       if (dragEnabled) {
         if (pointerY < 0 && pointerX >= 0 && pointerX < 0) {
           if (pointerX < 0) {
             Entity.sendEvent(focusIndex, 160);
             resetActionState();
           } else if (pointerX < 0) {
             Entity.sendEvent(focusIndex, 149);
             resetActionState();
             pulseTicks = 0;
           } 
         } else {
           if (pointerY >= mapOffsetX && pointerY <= mapOffsetX && pointerX >= boardTop && pointerX <= boardTop && focusIndex != -1 && isAncestor(Entity.get(focusIndex).kind, 160)) {
             
             Entity.sendEvent(focusIndex, 144);
           } else {
             boolean flag = true;
             if (focusIndex != -1 && (Entity.get(focusIndex).kind == 23 ||
               Entity.get(focusIndex).kind == 171)) {
               int actorIndex = focusIndex;
               if (
                 Entity.get(focusIndex).kind == 171 &&
                 lastActorIndex != -1) {
                 actorIndex = lastActorIndex;
               }
               int actorX = ((Actor)Entity.get(actorIndex)).x >> 10;
               int actorY = ((Actor)Entity.get(actorIndex)).y >> 10;
               int targetX = offsetX + pointerX;
               int targetY = offsetY + pointerY;
               if (Math.abs(actorX - targetX) <= 0 && Math.abs(actorY - targetY) <= 0) {
                 flag = false;
                 clearSelectionFlags();
                 Entity.sendEvent(focusIndex, 144);
                 active2 = true;
               } 
             } 
             if (isEditableObject(focusIndex) && flag) {
               int targetX = offsetX + pointerX;
               int targetY = offsetY + pointerY;
               boolean near = false;
               if (focusIndex != -1 && !isAncestor(Entity.get(focusIndex)
                 .kind, 160)) {
                 int actorX = ((Actor)Entity.get(focusIndex)).x >> 10;
                 int actorY = ((Actor)Entity.get(focusIndex)).y >> 10;
                 if (Math.abs(actorX - targetX) <= 8 && Math.abs(actorY - targetY) <= 8) {
                   
                   near = true;
                 } 
               } 
               if (near) {
                 if (pulseTicks <= 0 && Entity.get(focusIndex).kind != 171) {
                   Entity.sendEvent(focusIndex, 144);
                   pulseTicks = 1000;
                 } 
               } else if (pulseTicks <= 0) {
                 ((Actor)Entity.get(focusIndex)).x = targetX << 10;
                 ((Actor)Entity.get(focusIndex)).y = targetY << 10;
                 if (
                   isAncestor(Entity.get(focusIndex).kind, 160)) {
                   clampToBounds(Entity.get(focusIndex), 0);
                 }
               } 
             } 
           } 
         } 
       } else if (dragging2) {
         handleSelection();
       } 
       if (dragging && focusIndex != -1)
         if (isEditableObject(focusIndex)) {
           int targetX = offsetX + pointerX;
           int targetY = offsetY + pointerY;
           ((Actor)Entity.get(focusIndex)).x = targetX << 10;
           ((Actor)Entity.get(focusIndex)).y = targetY << 10;
         } else if (Entity.get(focusIndex).kind == 23) {
           int actorX = ((Actor)Entity.get(focusIndex)).x >> 10;
           int actorY = ((Actor)Entity.get(focusIndex)).y >> 10;
           int targetX = offsetX + pointerX;
           int targetY = offsetY + pointerY;
           if (Math.abs(actorX - targetX) <= 0 && Math.abs(actorY - targetY) <= 0) {
             
             clearSelectionFlags();
           } else {
             int dx = targetX - actorX;
             int dy = targetY - actorY;
             int[] direction = { dx << 10, dy << 10 };
             int[] reference = { 0, 1024 };
             int angle = direction[0] > 0 ? 360 - angleBetween(direction, reference) : angleBetween(direction, reference);
             angle += 23;
             if (angle < 0) {
               angle += 360;
             }
             // One of eight 45-degree sectors around the actor
             int sector = angle < 360 ? (angle / 45) : ((angle - 360) / 45);
             boolean sectorLow = (sector < 2 || sector > 6);
             boolean sectorMidLow = (sector > 0 && sector < 4);
             boolean sectorMidHigh = (sector > 2 && sector < 6);
             boolean sectorHigh = (sector > 4);
             if (flagW != sectorMidHigh) {
               flagW = sectorMidHigh;
               if (sectorMidHigh) {
                 Entity.sendEvent(focusIndex, 148);
               } else {
                 Entity.sendEvent(focusIndex, 169);
               } 
             } 
             if (clipped != sectorHigh) {
               clipped = sectorHigh;
               if (sectorHigh) {
                 Entity.sendEvent(focusIndex, 145);
               } else {
                 Entity.sendEvent(focusIndex, 166);
               } 
             } 
             if (enabled != sectorLow) {
               enabled = sectorLow;
               if (sectorLow) {
                 Entity.sendEvent(focusIndex, 147);
               } else {
                 Entity.sendEvent(focusIndex, 168);
               } 
             } 
             if (fallFlag != sectorMidLow) {
               fallFlag = sectorMidLow;
               if (sectorMidLow) {
                 Entity.sendEvent(focusIndex, 146);
               } else {
                 Entity.sendEvent(focusIndex, 167);
               } 
             } 
           } 
         }  
       flushQueue();
       if (phase == 0) {
         advanceFrame(dt);
       }
       if (phase != 1) {
         if (ammoVisible) {
           int block = Entity.get(ammoOwner).findBlock(19);
           if (block != -1) {
             if (ammoValue == 0) {
               ammoMax = Entity.data[block + 2];
               ammoBar = 10;
             } 
             ammoValue = Entity.data[block + 1];
             ammoBar = ammoValue * 10 / ammoMax;
           } 
         } 
         updateCamera(dt);
       } 
       if (phase != 2)
         rebuildOrder(); 
       if (idleCount > 13) {
         int farthest = 0;
         int farthestIndex = -1;
         for (int index = 0; index < Entity.count; index++) {
           int type;
           Entity entity;
           if ((type = (entity = Entity.get(index)).getType()) != -1 && 
             !entity.isRemoved() && isAncestor(type, 21)
             && slotForObject(index) != -1 && !entity.isFrozen() &&
             !isAncestor(type, 24) && !isAncestor(type, 27) && !isAncestor(type, 34) && !isAncestor(type, 266) &&
             !isAncestor(type, 265) && !isAncestor(type, 263)) {
             int dx = scrollPos2[0] - ((Actor)entity).x;
             int dy = scrollPos2[1] - ((Actor)entity).y;
             int distance = dx * dx + dy * dy;
             if (distance > farthest) {
               farthest = distance;
               farthestIndex = index;
             } 
           } 
         } 
         if (farthestIndex != -1) {
           applyEffect(slotForObject(farthestIndex), 248);
         }
       } 
       tickTimer(dt);
     } 
     phase = phase++ % 3;
     return modeState;
   }
   
   private static void render() {
     if (bufferedFlag) {
       setColorRedBlue(0, 0);
       fillRect(0, 0, screenWidth, mapOffsetX);
       int size = Math.min(screenWidth, mapOffsetX);
       int top = mapOffsetX - size - font.getHeight() >> 1;
       int left = (screenWidth - size) / 2;
       menuBounds[currentLine] = left;
       boundsY[currentLine] = top;
       drawText();
       if (menuPulse > 200) {
         Font2 bfont = font;
         if (menuLabel == null) {
           menuLabel = getString(570360355);
         }
         String label = menuLabel;
         bfont.drawString(label, (screenWidth - bfont.stringWidth(label)) / 2, mapOffsetX - bfont.getHeight());
       } 
       return;
     } else if (messageTimer > 0 || fadeTimer > 0) {
       graphics.setColor(0);
       fillRect(0, 0, screenWidth, mapOffsetX);
     } else {
       translateY(26);
       int index;
       for (index = 0; index < decorations.length; index++) {
         if (decorations[index].visible) {
           decorations[index].draw();
         }
       } 
       for (index = 0; index < frameCount; index++) {
         layers[index].draw();
       } 
       if (debugFlag && showFps) {
         if (fpsFrames >= 4) {
           fps = measuredFps;
           fpsFrames = 0;
         } else {
           fpsFrames++;
         } 
         setColorRedBlue(255, 255);
         String fpsText = "FPS: " + fps;
         graphics.drawString(fpsText, screenWidth - 10, 30, 24);
       } 
       translateY(-26);
       graphics.setColor(0);
       fillRect(0, 0, screenWidth, 26);
       drawHud();
       if (focusIndex != -1 && !flagB && isAncestor(Entity.get(focusIndex)
         .kind, 160)) {
         font.drawString(getString(570360126), screenWidth - font.stringWidth(getString(570360126)) >> 1, mapOffsetX - font
             .getHeight());
       } 
       
     } 
     drawOverlay2();
     if (levelState != -1) {
       drawTexts();
     }
   }
   
   private static byte[] readBytes(DataInputStream dataInputStream, int byteCount) throws IOException {
     byte[] buffer = new byte[byteCount];
     dataInputStream.readFully(buffer);
     return buffer;
   }

   private static short writeShort(byte[] data, int offset, short value) {
     data[offset] = (byte)(value >> 8);
     data[offset + 1] = (byte)value;
     return value;
   }
}
