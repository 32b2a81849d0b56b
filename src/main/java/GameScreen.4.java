import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class GameScreen
{	
	private Image image;
	
	private static int cursorIndex2;
	private static int aimX;
	private static int dotCounter;
	private static int aimY;
	private static int animStep;
	private static int state = 0;
	private static byte byteState = 0;
	
	private static boolean[] flags = new boolean[3];
	
	private static short[] animFrames;
	private static short[] dataL;
	private static short[] dataM;
	private static short[] dataN;
	
	private static int lastKey = -1;
	
	private static short[] pathData;
	private static int pendingCommand;
	
	private static short[] commandOps;
	private static short[] commandArgs;
	
	private static int cursorPos;
	
	private static int frameCounter = 0;
	
	private static byte[] byteBuffer;
	
	private static int[] indexTable;
	
	private static int[] lastKeys = new int[2];
	
	private static Actor[] layers;
	
	private static int gridX = 0;
	
	private static GameCanvas canvas;
	private static short[] codes;
	public static cod7_2012_j2me midlet;

	private static int frameTimeout = 0;
	
	private static boolean frozen;
	
	private static boolean active;
	private static boolean flagGamma = true;
	private static boolean flagDelta = true;
	
	private static int minFrameDelay = 0;
	private static boolean debugMode = false;
	public static java.lang.Thread[] workerThreads = new Thread[11];
	public static int stage;
	public static java.lang.Object[] launchArgs;
	
	public static int screenOffset;
	
	private static int boardLeft;
	private static int boardTop;
	private static int messageY;
	private static int flashTimer;
	private static int frameTicks;
	private static int scoreTimer;

	private static boolean useDoubleBuffer;
	
	private static int screenWidth;
	private static boolean drawEnabled2 = true;

	public static Thread gameThread;
	private static long lastFrameTime;
	private static long lastFrameDelta;
	private static long totalTime;
	private static int frameSleepMode = 0;

	private static Thread loopOwner;
	private static int fps = 0;
	public static boolean ignoreNotify = true;
	
	private static boolean blockFlag;
	private static boolean modeSlotGetter;
			
	private static int screenLayout;
	public static int screenMode;
	
	private static java.lang.String infoText;
	
	private static java.lang.String playExpText;
	
	private static java.lang.String timeExpText;
	
	private static java.lang.String currentName;
	
	private static java.lang.String locale;
	
	private static java.lang.String labelLeft;
	
	private static java.lang.String labelRight;
	
	private static java.lang.String demoUrl;
	
	private static java.lang.String exitUrl = null;
	
	private static int playLimit;
	
	private static int pageTotal;
	
	private static int timeLimit;
	
	private static int gameLimit;
	
	private static int elapsedTicks;
	
	private static boolean cheatsAllowed;

	private static int animationIndex;

	private static Graphics g;
	
	private static Image backBuffer;
	
	private static Graphics backGraphics;
	
	private static boolean softkeyReverse;
	
	private static int cooldownTicks;
	
	private static int cooldownIndex;
	
	private static java.lang.String blinkText;
	private static boolean menuVisible2;
	private static boolean highlightOnly;
	private static boolean wasPaused;
	private static int blinkCounter;
	
	private static boolean threadExited;
	private static int blinkTimer;

	private static boolean menuDirty;
	
	private static int menuCount;
	
	private static java.lang.String[] menuItems;
	
	private static GameScreen gameCanvas2;
	
	private static GameScreen scrollArrows;
	
	private static Font2 textRenderer;
	
	private static Font2 font;
	
	private static ActorState listRenderer;
	
	private static java.lang.String[] itemTexts;
	
	private static java.lang.String[] itemLabels;
	
	private static int rowSpacing;
	private static int[] columnBounds;
	private static int scrollPos;
	
	private static int[] visibleIndices;
	
	private static int focusRow;
	
	private static char[] aboutText;
	private static java.lang.String[] languageNames;
	private static int itemTotal;
	private static int visibleCount;
	private static int firstVisible;
	private static boolean dragging;
	private static boolean draining;
	
	private static int listOriginY;
	
	private static int pendingHelp;
	private static boolean dragEnabled;
	private static int pointerX;
	private static int pointerY;
	private static char[] loadingDots;
		
	private static int[] itemIds;
	
	private static ActorState selectedRenderer;
	private static ActorState normalRenderer;
	private static char[] helpChars;
	private static int cellHeight;
	
	private static boolean hasTitle;
	private static long blinkStartTime;
	private static boolean blinkOn;
	private static int[] actionIds;
	private static int pendingTimer;
	private static GameScreen overlay;
	private static int pendingScreen;
	private static int demoTimer;
			
	public static void runGameLoop()
	{
		Thread current = Thread.currentThread();
		
		// only one thread may run the loop; wait until the previous one has left it
		synchronized(canvas)
		{
			while(loopOwner != null)
			{
				if(gameThread != current)
				{
					return;
				}
				sleep(50L);
			}
			
			loopOwner = current;
		}
		
		do
		{
			debugMode = false;
			
			try
			{
				long curTime;
				long elapsed;
				// at least 10 ms between two frames
				while((elapsed = (curTime = System.currentTimeMillis()) - lastFrameTime) < 10L)
				{
				
				}
				
				lastFrameTime = curTime;
				if(frameTimeout > 0 && elapsed > frameTimeout)
				{
					requestStop(false);
				}
				
				if(elapsed > 1000L)
				{
					elapsed = lastFrameDelta;
				}
				
				if(cheatsAllowed && elapsed > 0L)
				{
					fps = 1000 / (int) elapsed;
				}
				
				lastFrameDelta = elapsed;
				if(flagDelta)
				{
					sleep(50L);
				}
				else
				{
					synchronized(midlet)
					{
						animationIndex = animStep;
						animStep = 0;
						int dt = (int) elapsed;
						
						if((screenMode == 101 || draining) && (blinkCounter += dt) >= 100)
						{
							blinkCounter = 0;
							blinkTimer++;
							if(blinkTimer > blinkText.length())
							{
								blinkTimer = 1;
							}
						}
						
						if(!draining)
						{
							if(menuVisible2)
							{
								listRenderer.update(dt);
								if(screenLayout == 3)
								{
									updateIntroAnimation(dt);
								}
								else if(screenLayout == 1)
								{
									// keep the cursor row inside the visible part of the list
									if(firstVisible + visibleCount > itemTotal)
									{
										firstVisible = cursorIndex2 - visibleCount + 1;
										if(firstVisible < 0)
										{
											firstVisible = 0;
										}
									}
									else if(cursorIndex2 >= firstVisible + visibleCount)
									{
										firstVisible = cursorIndex2 - visibleCount + 1;
									}
									
									advanceTime(dt);
									handleInput();
									if(hasTitle)
									{
										updateScroll();
									}
								}
								else if(screenLayout == 0)
								{
									advanceTime(dt);
									updateScroll();
									boolean rightPressed = hasFlags(8388608);
									boolean leftPressed = hasFlags(16777216);
									
									if(dragging)
									{
										int lY = boardTop - textRenderer.getHeight() * 5 / 2;
										
										if(itemIds[4] != 1000 && pointerY > lY && pointerX < 3 * textRenderer.stringWidth(labelLeft))
										{
											leftPressed = true;
										}
										else if(itemIds[2] != 1000 && pointerY > lY && pointerX > screenWidth - 3 * textRenderer.stringWidth(labelRight))
										{
											rightPressed = true;
										}
									}
									
									flushQueue();
									if(rightPressed || leftPressed)
									{
										if(rightPressed && itemIds[2] != 1000)
										{
											int getAction = itemIds[2];
											getMessageText(getAction);
										}
										else if(leftPressed && itemIds[4] != 1000)
										{
											int getAction = itemIds[4];
											getMessageText(getAction);
										}
									}
								}
								else if(screenLayout == 4)
								{
									int previousTimer = demoTimer;
									demoTimer += dt;
									boolean demoTimerOver = previousTimer < 3000 && demoTimer >= 3000;
									advanceTime(dt);
									if(demoTimerOver || hasFlags(16777216) && !hasFlags(4194304))
									{
										getMessageText(actionIds[2]);
										
										if(actionIds[2] == -2)
										{
											blockFlag = false;
											modeSlotGetter = false;
											
											showPanel();
											stopAllSounds();
											preloadSound(184549921);
											playSound(184549921, false);
										}
									}
									if(dragEnabled)
									{
										getMessageText(actionIds[2]);
										if(actionIds[2] == -2)
										{
											blockFlag = false;
											modeSlotGetter = false;
											showPanel();
											stopAllSounds();
											preloadSound(184549921);
											playSound(184549921, false);
										}
									}
									flushQueue();
								}
								if(pendingScreen != -1)
								{
									setState(pendingScreen);
									pendingScreen = -1;
								}
								else if(pendingTimer != 1000)
								{
									handleAction();
								}
							}
							
							int alive = 0;
							int getTickCountRet = 0;
							if(screenMode >= 100)
							{
								// demo time limit
								if(flags[2])
								{
									if(!menuDirty)
									{
										elapsedTicks = elapsedTicks + dt;
										if(timeLimit > 0 && elapsedTicks > timeLimit)
										{
											alive = 1;
											getTickCountRet = 15;
										}
									}
								}
								
								if(alive == 0)
								{
									getTickCountRet = updateState2(dt);
								}
							}
							
							switch(screenMode)
							{
								case 1:
									screenMode = 2;
									startWorker(9);
									break;
								
								case 2:
									++dotCounter;
									if(workerThreads[9] == null)
									{
										getTickCountRet = 4;
									}
									break;
								
								case 3:
									if(hasFlags(16777216))
									{
										getTickCountRet = 13;
									}
									else if(hasFlags(256))
									{
										if(focusRow > 0)
										{
											--focusRow;
											if(scrollPos > 0)
											{
												--scrollPos;
											}
											else if(scrollPos == 0)
											{
												for(int ind = 0; ind < visibleIndices.length; ++ind)
												{
													--visibleIndices[ind];
												}
											}
										}
									}
									else if(hasFlags(128) && focusRow < itemLabels.length - 1)
									{
										++focusRow;
										if(scrollPos < visibleIndices.length - 1)
										{
											++scrollPos;
										}
										else if(scrollPos == visibleIndices.length - 1)
										{
											for(int ind = 0; ind < visibleIndices.length; ++ind)
											{
												++visibleIndices[ind];
											}
										}
									}
									
									if(dragging)
									{
										if(pointerX > columnBounds[0] && pointerX < columnBounds[0] + columnBounds[2] && pointerY > columnBounds[1] && pointerY < columnBounds[1] + columnBounds[3])
										{
											int ind = (pointerY - columnBounds[1]) / rowSpacing;
											if(ind == scrollPos)
											{
												getTickCountRet = 13;
											}
											else
											{
												focusRow -= scrollPos - ind;
												scrollPos = ind;
											}
										}
										else if(focusRow > scrollPos && pointerX > columnBounds[0] && pointerX < columnBounds[0] + columnBounds[2] && pointerY > 0 && pointerY < columnBounds[1])
										{
											if(focusRow > 0)
											{
												--focusRow;
												if(scrollPos > 0)
												{
													--scrollPos;
												}
												else if(scrollPos == 0)
												{
													for(int ind = 0; ind < visibleIndices.length; ++ind)
													{
														--visibleIndices[ind];
													}
												}
											}
										}
										else if(itemLabels.length - visibleIndices.length > focusRow - scrollPos && pointerX > columnBounds[0] && pointerX < columnBounds[0] + columnBounds[2] && pointerY > columnBounds[1] + columnBounds[3] && pointerY < boardTop)
										{
											if(focusRow < itemLabels.length - 1)
											{
												++focusRow;
												if(scrollPos < visibleIndices.length - 1)
												{
													++scrollPos;
												}
												else if(scrollPos == visibleIndices.length - 1)
												{
													for(int i = 0; i < visibleIndices.length; ++i)
													{
														visibleIndices[i]++;
													}
												}
											}
										}
										else if(pointerY < boardTop && pointerY > boardTop - 2 * font.getHeight())
										{
											int ind = 3 * font.stringWidth("\u007b");
											
											if(softkeyReverse)
											{
												if(pointerX > screenWidth - ind && pointerX < screenWidth)
												{
													getTickCountRet = 13;
												}
											}
											else if(pointerX > 0 && pointerX < ind)
											{
												getTickCountRet = 13;
											}
										}
									}
									break;
								
								case 4:
									++dotCounter;
									if(workerThreads[10] == null)
									{
										if(locale.equals("multi"))
										{
											getTickCountRet = 3;
											setSlot2(((Canvas) canvas).getWidth(), ((Canvas) canvas).getHeight());
										}
										else
										{
											getTickCountRet = 13;
										}
									}
									break;
								
								case 5:
									if(workerThreads[0] == null)
									{
										getTickCountRet = 6;
									}
									break;
								
								case 7:
									stopAllSounds();
									System.gc();
									getTickCountRet = 100;
									break;
								
								case 13:
									selectLevel(languageNames[focusRow]);
									if(flags[2])
									{
										try
										{
											readDemoProperties();
										}
										catch (Exception ex)
										{
											System.out.println(new StringBuffer().append("Exception reading demo properties after lang screen ").append(ex).toString());
										}
									}
									initMenus();
									menuVisible2 = true;
									getTickCountRet = 12;
									break;
								
								default:
									break;
							}
							
							if(getTickCountRet != 0)
							{
								updateState(getTickCountRet);
							}
						}
					}
					
					if(screenMode == 11)
					{
						gameThread = null;
						if(exitUrl != null)
						{
							GameCanvas.openUrl(midlet, exitUrl);
						}
						else
						{
							((MIDlet) midlet).notifyDestroyed();
						}
					}
				}
				
				if(!flagDelta)
				{
					flagGamma = true;
					if(useDoubleBuffer && backGraphics != null)
					{
						g = backGraphics;
						paintScreen();
					}
					
					((Canvas) canvas).repaint();
					((Canvas) canvas).serviceRepaints();
				}
				
				long sleepTime = 100L;
				if(frameSleepMode == 0)
				{
					sleepTime = Math.max(0L - elapsed, minFrameDelay);
				}
				
				totalTime += elapsed;
				if(sleepTime > 0L)
				{
					sleep(sleepTime);
				}
			}
			catch (Exception ex)
			{
				System.out.println(new StringBuffer().append("Exception at run(): ").append(ex).toString());
				if(screenMode != 3 && screenMode != 4 && screenMode != 13 && screenMode != 12)
				{
					gameThread = null;
				}
			}
		}
		while(gameThread == loopOwner);
		
		loopOwner = null;
	}
	
	public static void paintScreen()
	{
		try
		{
			synchronized(midlet)
			{
				if(useDoubleBuffer && g != backGraphics)
				{
					drawImage(backBuffer, 0, 0, 0);
				}
				else
				{
					if(!flagGamma)
					{
						return;
					}
					
					if(drawEnabled2)
					{
						fillScreen();
						clearScreen();
						drawEnabled2 = false;
					}
					
					if(screenMode != 101 && !draining)
					{
						setColor(67080);
						setClip(0, 0, ((Canvas) canvas).getWidth(), ((Canvas) canvas).getHeight());
						fillRect(0, 0, ((Canvas) canvas).getWidth(), ((Canvas) canvas).getHeight());
						if(screenMode >= 100)
						{
							switch(screenMode)
							{
								case 102:
									render();
									break;
								
								case 108:
									render();
									drawTitle(helpChars);
									drawTexts();
									break;
								
								case 109:
									render();
									drawTitle(aboutText);
									drawTexts();
									break;
								
								case 110:
									drawLoading();
									break;
								
								default:
									break;
							}
						}
						else
						{
							switch(screenMode)
							{
								case 1:
								case 2:
								case 4:
									fillScreen();
									clearScreen();
									
									setColor(16777215);
									loadingDots[2] = dotCounter % 3 == 2 ? '.' : ' ';
									loadingDots[1] = dotCounter % 3 > 0 ? '.' : ' ';
									drawChars(loadingDots, 0, loadingDots.length, boardLeft, messageY, 17);
									break;
								
								case 3:
								{
									setClip(0, 0, ((Canvas) canvas).getWidth(), ((Canvas) canvas).getHeight());
									setColor(0);
									fillRect(0, 0, ((Canvas) canvas).getWidth(), ((Canvas) canvas).getHeight());
									setColor(0);
									fillRect(columnBounds[0], columnBounds[1] + scrollPos * rowSpacing, columnBounds[2], rowSpacing);
									setColor(6895617);
									drawRect(columnBounds[0], columnBounds[1] + scrollPos * rowSpacing, columnBounds[2], rowSpacing);
									drawRect(columnBounds[0] + 2, columnBounds[1] + scrollPos * rowSpacing + 2, columnBounds[2] - 4, rowSpacing - 4);
									setColor(13857027);
									drawRect(columnBounds[0] + 1, columnBounds[1] + scrollPos * rowSpacing + 1, columnBounds[2] - 2, rowSpacing - 2);
									
									for(int ind = 0; ind < visibleIndices.length; ++ind)
									{
										font.drawAnchored(itemLabels[visibleIndices[ind]], ((Canvas) canvas).getWidth() >> 1, columnBounds[1] + ind * rowSpacing + rowSpacing / 8, 17);
									}
									
									int rowPad = rowSpacing / 2;
									int i;
									int startX;
									int startY;
									// arrow above the list when rows are hidden above
									if(focusRow > scrollPos)
									{
										startX = ((Canvas) canvas).getWidth() >> 1;
										startY = columnBounds[1] - rowPad;
										
										for(i = 0; i < 6; ++i)
										{
											drawLine(startX - i, startY + i, startX + i, startY + i);
										}
									}
									
									// arrow below the list when rows are hidden below
									if(itemLabels.length - visibleIndices.length > focusRow - scrollPos)
									{
										startX = ((Canvas) canvas).getWidth() >> 1;
										startY = columnBounds[1] + columnBounds[3] + rowPad;
										
										for(i = 0; i < 6; ++i)
										{
											drawLine(startX - i, startY - i, startX + i, startY - i);
										}
									}
									
									if(softkeyReverse)
									{
										font.drawAnchored("\u007b", ((Canvas) canvas).getWidth() - font.stringWidth("\u007b") / 2 + cooldownIndex, ((Canvas) canvas).getHeight() - textRenderer.getHeight() + screenOffset, 24);
									}
									else
									{
										font.drawAnchored("\u007b", font.stringWidth("\u007b") / 2 + cooldownTicks, ((Canvas) canvas).getHeight() - textRenderer.getHeight() + screenOffset, 20);
									}
									break;
								}
								
								case 5:
									drawEnabled2 = true;
									break;
								
								default:
									break;
							}
						}
						
						if(menuVisible2)
						{
							if(menuCount != 0 && !highlightOnly)
							{
								listRenderer.draw(((Canvas) canvas).getWidth() >> 1, 0);
							}
							else
							{
								setColor(0);
								fillRect(0, 0, screenWidth, boardTop);
							}
							
							int j;
							if(screenLayout == 3)
							{
								drawIntro();
							}
							else if(screenLayout == 1)
							{
								drawOverlay();
								if(hasTitle)
								{
									drawText();
								}
								
								j = cellHeight;
								int spacing = j / 4;
								int col = screenWidth;
								boolean scrollEnabled = itemTotal > visibleCount;
								int y = listOriginY;
								int arrowHeight = scrollArrows.getHeight();
								if(scrollEnabled)
								{
									y += scrollArrows.getHeight() + arrowHeight;
								}
								
								for(int i = firstVisible; i < firstVisible + visibleCount; ++i)
								{
									if(itemTexts[i] != null)
									{
										int x = i == cursorIndex2 ? 20 : 15;
										if(highlightOnly)
										{
											if(i == cursorIndex2)
											{
												setColor(13421772 /* 0xCCCCCC */);
												drawRect(x, y + textRenderer.getHeight(), textRenderer.stringWidth(itemTexts[i]), 1);
											}
										}
										else if(i == cursorIndex2)
										{
											selectedRenderer.draw(x, y);
										}
										else
										{
											normalRenderer.draw(x, y);
										}
										
										if(itemTexts[i] != null)
										{
											String label = itemTexts[i];
											if(label.equals(getString(570360077)) && flags[2])
											{
												label = getString(570360372);
											}
											
											if(label.equals(getString(570360122)))
											{
												if(System.currentTimeMillis() - blinkStartTime > 400L)
												{
													blinkOn = !blinkOn;
													blinkStartTime = System.currentTimeMillis();
												}
												
												if(blinkOn)
												{
													textRenderer.drawString(label, x, y);
												}
											}
											else
											{
												textRenderer.drawString(label, x, y);
											}
										}
										
										y += j + spacing;
									}
								}
								
								if(scrollEnabled)
								{
									j = (col - scrollArrows.getWidth()) / 2;
									spacing = y - spacing;
									scrollArrows.drawFrame(j, listOriginY, 0);
									scrollArrows.drawFrame(j, spacing, 1);
								}
							}
							else if(screenLayout == 0)
							{
								drawOverlay();
								drawText();
							}
							else if(screenLayout == 4)
							{
								if(overlay != null)
								{
									setColor(0);
									fillRect(0, 0, screenWidth, boardTop);
									j = (screenWidth - overlay.getWidth()) / 2;
									int spacing = (boardTop - overlay.getHeight()) / 2;
									overlay.drawFrame(j, spacing, 0);
								}
								
								drawOverlay();
							}
							
							if(flags[2] && pendingHelp == 17)
							{
								font.drawAnchored(getString(570360356), ((Canvas) canvas).getWidth() >> 1, ((Canvas) canvas).getHeight() - font.getHeight(), 17);
							}
						}
					}
					else
					{
						drawLoading();
						drawIntro();
					}
					
					if(debugMode)
					{
						fillScreen();
						clearScreen();
					}
				}
				
				flagGamma = false;
			}
		}
		catch (Exception e)
		{
			return;
		}
	}
	
	protected static void requestStop(boolean killLoop) {
		stopAllSounds();
		if(!flagDelta) {
			if(killLoop) {
				gameThread = null;
				flagDelta = true;
				threadExited = true;
			}
			wasPaused = true;
			drawTexts_Stop();
			stopAllSounds();
			drawEnabled2 = true;
		}
		debugMode = true;
	}
	
	protected static void startThread()
	{
		if(flagDelta)
		{
			flagDelta = false;
			threadExited = false;
			lastFrameTime = System.currentTimeMillis();
			lastFrameDelta = 1000L;
			gameThread = new Thread(canvas);
			gameThread.start();
		}
	}
	
	// reads a JAD property, trimmed, or the fallback when it is missing
	public static java.lang.String getProperty(java.lang.String name, java.lang.String fallback)
	{
		java.lang.String value;
		if((value = ((MIDlet) midlet).getAppProperty(name)) == null)
		{
			return fallback;
		}
		return value.trim();
	}
	
	private static void startWorker(int workerIndex)
	{
		stage = workerIndex;
		launchArgs = null;
		workerThreads[workerIndex] = new Thread(midlet);
		workerThreads[workerIndex].start();
	}
	
	private static void readDemoProperties()
	{
		demoUrl = getProperty("Glu-Demo-URL", null);
		if(demoUrl == null)
		{
			flags[2] = false;
		}
		else
		{
			menuItems[3] = getProperty("Glu-Demo-Menu", getString(570360361));
			playLimit = Integer.parseInt(getProperty("Glu-Demo-Play-Limit", "0"));
			timeLimit = Integer.parseInt(getProperty("Glu-Demo-Time-Limit", "0"));
			gameLimit = Integer.parseInt(getProperty("Glu-Demo-Game-Limit", "0"));
			if(playLimit == 0 && timeLimit == 0 && gameLimit == 0)
			{
				gameLimit = 1;
			}
			
			infoText = getProperty("Glu-Demo-Info-Text", getString(570360362));
			playExpText = getProperty("Glu-Demo-Play-Exp", getString(570360370));
			timeExpText = getProperty("Glu-Demo-Time-Exp-Prompt", getString(570360373));
			currentName = getProperty("Glu-Demo-Upgrade-Prompt", getString(570360369));
			getProperty("Glu-Demo-Unavailable-Text", getString(570360368));
		}
	}
	
	public static void setGraphics(Graphics input)
	{
		g = input;
	}
	
	private static void createBackBuffer(int width, int height)
	{
		backBuffer = null;
		backBuffer = Image.createImage(width, height);
		backGraphics = backBuffer.getGraphics();
	}
	
	private static void translateY(int i) {
		g.translate(0, i);
	}
	
	public static int getColor()
	{
		return g.getColor();
	}
	
	private static void setColorRedBlue(int red, int blue)
	{
		g.setColor(red, 0, blue);
	}
	
	public static void setColor(int color)
	{
		g.setColor(color);
	}
	
	public static void setFont(Font font)
	{
		g.setFont(font);
	}
	
	public static int getClipX()
	{
		return g.getClipX();
	}
	
	public static int getClipY()
	{
		return g.getClipY();
	}
	
	public static int getClipWidth()
	{
		return g.getClipWidth();
	}
	
	public static int getClipHeight()
	{
		return g.getClipHeight();
	}
	
	public static void setClip(int x, int y, int w, int h)
	{
		g.setClip(x, y, w, h);
	}
	
	private static void drawLine(int x1, int y1, int x2, int y2)
	{
		g.drawLine(x1, y1, x2, y2);
	}
	
	public static void fillRect(int x, int y, int w, int h)
	{
		g.fillRect(x, y, w, h);
	}
	
	private static void drawRect(int x, int y, int w, int h)
	{
		g.drawRect(x, y, w, h);
	}
	
	public static void drawChars(char[] chars, int offset, int length, int x, int y, int anchor)
	{
		g.drawChars(chars, offset, length, x, y, anchor);
	}
	
	private static void drawImage(Image img, int x, int y, int anchor)
	{
		g.drawImage(img, x, y, anchor);
	}
	
	private static void drawRegion(Image image, int y_src, int width, int height, int transform, int x_dest, int y_dest, int anchor)
	{
		g.drawRegion(image, 0, y_src, width, height, transform, x_dest, y_dest, anchor);
	}
}
