package qg.code;

import app.render.GameImage;
import app.render.Graphics;

/**
 * A level object whose behaviour and drawing are chosen by kind, which also indexes
 * GameConfig.spriteSizes. Coordinates are in the 128-unit reference space. The object patrols
 * between startX and endX only when endX is positive.
 */
public class EnemySpawn {
   public EnemySpawn(int x, int y, int kind, int endX, GameImage image) {
      this.posX = (short)x;
      this.startX = this.posX;
      this.posY = (short)y;
      this.kind = (byte)kind;
      this.width = (short)GameConfig.spriteSizes[this.kind][0];
      this.height = (short)GameConfig.spriteSizes[this.kind][1];
      this.endX = (short)endX;
      this.image = image;
      // moveDir 1 means the object first moves toward larger x.
      if(this.endX > this.startX) {
         this.moveDir = 1;
      } else {
         this.moveDir = 0;
      }

      // A random start phase keeps neighbouring coins from animating in step.
      if(this.kind == 7) {
         this.timer = RenderUtil.randomInt(0, 3);
      }

      // Vertical nudge for kind 16, applied only on 320- and 360-wide screens.
      if(this.kind == 16) {
         if(GameConfig.screenWidth == 320) {
            this.posY -= 6;
         }

         if(GameConfig.screenWidth == 360) {
            this.posY += 5;
         }
      }

   }

   private void awardScore(int amount) {
      // Clearing canAct makes each object pay out only once.
      this.canAct = false;
      GameState.messageTimer = 19;
      GameState.rewardAmount = amount;
      GameCanvas.messageLines[0] = "奖励";
      GameCanvas.messageLines[1] = GameState.rewardAmount + "";
      GameState.score += GameState.rewardAmount;
   }

   private void awardLife() {
      GameState.messageTimer = 19;
      // Only one extra life is given: it needs 50 coins and is then latched off through
      // extraLifeAvailable. The message countdown restarts even when no life is granted.
      if(GameState.extraLifeAvailable && GameState.coinCount >= 50) {
         GameState.extraLifeAvailable = false;
         ++GameState.lives;
         GameCanvas.messageLines[0] = "奖励生命";
         GameCanvas.messageLines[1] = "";
      }

   }

   private void drawFrame(Graphics graphics) {
      int frameWidth = GameCanvas.hitEffectImage.getWidth();
      // The hit effect sheet holds four stacked frames, or two on 128- and 176-wide screens. timer
      // picks the row, and savedX/savedY keep the effect where the enemy was defeated.
      int frameHeight = GameCanvas.hitEffectImage.getHeight() / 4;
      if(GameConfig.screenWidth == 128 || GameConfig.screenWidth == 176) {
         frameHeight = GameCanvas.hitEffectImage.getHeight() / 2;
      }

      RenderUtil.drawRegion(graphics, GameCanvas.hitEffectImage, GameCanvas.toScreenX((int)this.savedX) - frameWidth / 2, GameCanvas.toScreenY(GameCanvas.scale((int)this.savedY)) - frameHeight / 2, 0, this.timer * frameHeight, frameWidth, frameHeight);
   }

   /**
    * Patrols between startX and endX in whichever order they were given, going one unit past the
    * far end before turning. With startX 10 and endX 20 it runs to 21, turns, and comes back to 9.
    * An endX of 0 or below disables motion, because negative values are markers read in update().
    */
   private void moveHorizontal() {
      if(this.endX > 0) {
         if(this.moveDir == 1) {
            ++this.posX;
            if(this.endX > this.startX) {
               if(this.posX > this.endX) {
                  this.moveDir = 0;
               }
            } else if(this.posX > this.startX) {
               this.moveDir = 0;
            }
         } else if(this.moveDir == 0) {
            --this.posX;
            if(this.startX < this.endX) {
               if(this.posX < this.startX) {
                  this.moveDir = 1;
               }
            } else if(this.posX < this.endX) {
               this.moveDir = 1;
            }
         }
      }

   }

   public void update() {
      // The -60 top margin keeps objects updating while up to 65 units further above than render()
      // still draws.
      if(this.isOnScreen(-60, 0)) {
         // sizes scaled to a 128-unit reference resolution
         int scaledWidth = (this.width << 7) / GameConfig.screenWidth;
         int scaledHeight = (this.height << 7) / GameConfig.screenHeight;
         playerWidth = (GameState.playerWidth << 7) / GameConfig.screenWidth;
         playerHeight = (GameState.playerHeight << 7) / GameConfig.screenHeight;
         if(!GameState.frozen) {
            this.moveHorizontal();
         }

         switch(this.kind) {
         case 0:
            if(GameState.action != 2 && GameState.action != 1) {
               this.bounceOffset = 0;
               hit = false;
            }

            // Landing test: action 10 or 11, player x inside the platform widened by a quarter of
            // the player's width on each side, and playerY strictly within the 8 units past posY.
            // The same window recurs in kinds 1 to 3.
            if((GameState.action == 10 || GameState.action == 11) && GameState.playerX > this.posX - (playerWidth >> 2) && GameState.playerX < scaledWidth + this.posX + (playerWidth >> 2) && GameState.playerY > (int)this.posY && GameState.playerY < (int)this.posY + 8) {
               // Negative endX values are markers, not patrol ends. -2 and -3 are passed on as
               // landingSignal, and -10 to -12 show a hint only once per object because canAct is
               // cleared.
               if(this.endX == -2) {
                  GameState.landingSignal = -2;
                  hit = true;
               } else if(this.endX == -3) {
                  GameState.landingSignal = -3;
                  hit = true;
               } else if(this.endX == -10) {
                  if(this.canAct) {
                     this.canAct = false;
                     if(GameCanvas.gameMode == 0 && GameConfig.hintShown[1] == 0) {
                        GameCanvas.showDialog((byte)41, true);
                     }
                  }
               } else if(this.endX == -11) {
                  if(this.canAct) {
                     this.canAct = false;
                     if(GameCanvas.gameMode == 0 && GameConfig.hintShown[2] == 0) {
                        GameCanvas.showDialog((byte)42, true);
                     }
                  }
               } else if(this.endX == -12 && this.canAct) {
                  this.canAct = false;
                  if(GameCanvas.gameMode == 0 && GameConfig.hintShown[3] == 0) {
                     GameCanvas.showDialog((byte)44, true);
                  }
               }

               // While frozen, the player is set just past the platform with action 0 instead of
               // being bounced.
               if(GameState.frozen) {
                  GameState.fallTimer = 0;
                  GameState.playerY = this.posY + 1;
                  GameState.platformKind = 0;
                  GameState.nextAction = 0;
                  GameState.action = 0;
               } else {
                  // The platform is offset by jumpHeight, and the player by jumpHeight + 2, both
                  // from posY.
                  this.bounceOffset = jumpHeight;
                  GameState.fallTimer = 0;
                  GameState.playerY = this.posY + this.bounceOffset + 2;
                  GameState.platformKind = 0;
                  GameState.nextAction = 2;
                  GameState.action = 2;
               }
            }
            break;
         case 1:
            --this.timer;
            if(GameState.action != 2 && GameState.action != 1) {
               this.bounceOffset = 0;
            }

            // The timer is a cooldown. A bounce sets it to 49, and another bounce needs it to
            // count down to 0 first. render() shows frames 1 and 2 at 48 and 47.
            if(this.timer <= 0 && (GameState.action == 10 || GameState.action == 11) && GameState.playerX > this.posX - (playerWidth >> 2) && GameState.playerX < scaledWidth + this.posX + (playerWidth >> 2) && GameState.playerY > (int)this.posY && GameState.playerY < (int)this.posY + 8) {
               this.timer = 49;
               this.bounceOffset = jumpHeight;
               GameState.fallTimer = 0;
               GameState.playerY = this.posY + this.bounceOffset + 2;
               GameState.platformKind = 1;
               GameState.nextAction = 2;
               GameState.action = 2;
            }
            break;
         case 2:
            if(GameState.action != 2 && GameState.action != 1) {
               this.bounceOffset = 0;
            }

            if((GameState.action == 10 || GameState.action == 11) && GameState.playerX > this.posX - (playerWidth >> 2) && GameState.playerX < this.posX + scaledWidth + (playerWidth >> 2) && GameState.playerY > (int)this.posY && GameState.playerY < (int)this.posY + 8) {
               this.bounceOffset = jumpHeight;
               GameState.fallTimer = 0;
               GameState.playerY = this.posY + this.bounceOffset + 2;
               GameState.platformKind = 2;
               GameState.nextAction = 2;
               GameState.action = 2;
            }

            // Second catch, from the other side: it needs both speeds negative and action 5, 6, 8
            // or 9. nextAction is queued as 11 but action is left unchanged.
            if(GameState.speedX < 0 && GameState.speedY < 0 && (GameState.action == 8 || GameState.action == 9 || GameState.action == 5 || GameState.action == 6) && GameState.playerX > this.posX && GameState.playerX < scaledWidth + this.posX && GameState.playerY - playerHeight < scaledHeight + this.posY && GameState.playerY - playerHeight > this.posY - 5) {
               GameState.playerY = this.posY - 2;
               GameState.fallTimer = 0;
               GameState.platformKind = 2;
               GameState.nextAction = 11;
            }
            break;
         case 3:
            --this.timer;
            if((GameState.action == 10 || GameState.action == 11) && GameState.playerX > this.posX - (playerWidth >> 2) && GameState.playerX < scaledWidth + this.posX + (playerWidth >> 2) && GameState.playerY > (int)this.posY && GameState.playerY < (int)this.posY + 8) {
               // Timer 3 counts down to pick the press frame in render(). At 3 or at 0 and below
               // it shows row 0, at 2 row 1, and at 1 row 2.
               this.timer = 3;
               GameState.playerY = this.posY + jumpHeight + 2;
               GameState.fallTimer = 0;
               GameState.platformKind = 3;
               GameState.nextAction = 3;
               GameState.action = 4;
            }
            break;
         case 4:
            --this.timer;
            if((GameState.action == 8 || GameState.action == 9 || GameState.action == 5 || GameState.action == 6) && GameState.playerX > this.posX - (playerWidth >> 2) && GameState.playerX < this.posX + scaledWidth + (playerWidth >> 2) && GameState.playerY - playerHeight < scaledHeight + this.posY && GameState.playerY - playerHeight > this.posY - 10) {
               if(this.canAct) {
                  // Score bands around the centre posX + scaledWidth / 2: within 3 gives 1000,
                  // within 6 gives 800, within 9 gives 600, and elsewhere across the width gives
                  // 400. With posX 100 and scaledWidth 20, playerX 108 earns 1000 and 105 earns
                  // 800. awardScore clears canAct, so only the first contact scores.
                  if(GameState.playerX > this.posX + scaledWidth / 2 - 3 && GameState.playerX < this.posX + scaledWidth / 2 + 3) {
                     this.awardScore(1000);
                     this.timer = 3;
                  } else if(GameState.playerX > this.posX + scaledWidth / 2 - 6 && GameState.playerX < this.posX + scaledWidth / 2 + 6) {
                     this.awardScore(800);
                     this.timer = 3;
                  } else if(GameState.playerX > this.posX + scaledWidth / 2 - 9 && GameState.playerX < this.posX + scaledWidth / 2 + 9) {
                     this.awardScore(600);
                     this.timer = 3;
                  } else if(GameState.playerX > this.posX && GameState.playerX < scaledWidth + this.posX) {
                     this.awardScore(400);
                     this.timer = 3;
                  }
               }

               // Sound and repositioning happen on every contact, including after the score has
               // been taken.
               GameCanvas.playSound(12);
               GameState.playerY = this.posY - 2;
               GameState.fallTimer = 0;
               GameState.platformKind = 4;
               GameState.nextAction = 9;
            }
            break;
         case 5:
            if(GameState.action != 12) {
               --this.timer;
               // Unlike kind 4, only the vertical band is tested before the same centre bands
               // decide the score. Nothing happens here while action is 12.
               if(this.canAct && GameState.playerY > this.posY - 6 && GameState.playerY < scaledHeight + this.posY + 6) {
                  if(GameState.playerX > this.posX + scaledWidth / 2 - 3 && GameState.playerX < this.posX + scaledWidth / 2 + 3) {
                     GameCanvas.playSound(11);
                     this.awardScore(1000);
                     this.timer = 3;
                  } else if(GameState.playerX > this.posX + scaledWidth / 2 - 6 && GameState.playerX < this.posX + scaledWidth / 2 + 6) {
                     GameCanvas.playSound(11);
                     this.awardScore(800);
                     this.timer = 3;
                  } else if(GameState.playerX > this.posX + scaledWidth / 2 - 9 && GameState.playerX < this.posX + scaledWidth / 2 + 9) {
                     GameCanvas.playSound(11);
                     this.awardScore(600);
                     this.timer = 3;
                  } else if(GameState.playerX > this.posX && GameState.playerX < scaledWidth + this.posX) {
                     GameCanvas.playSound(11);
                     this.awardScore(400);
                     this.timer = 3;
                  }
               }
            }
            break;
         case 6:
            // State 0 loops sequence 0. A hit plays sequence 1 once (state 1), and when that
            // finishes sequence 2 loops (state 2).
            switch(this.state) {
            case 0:
               if(GameCanvas.sceneAnimation != null) {
                  GameCanvas.sceneAnimation.setSequence(0);
                  GameCanvas.sceneAnimation.setLoop(true);
               }
               break;
            case 1:
               if(GameCanvas.sceneAnimation != null && GameCanvas.sceneAnimation.isDone()) {
                  GameCanvas.sceneAnimation.setSequence(2);
                  GameCanvas.sceneAnimation.setLoop(true);
                  this.state = 2;
               }
            }

            if(hit) {
               this.bounceOffset = jumpHeight;
               // canAct limits the sound and the animation switch to the first hit, while the
               // bounce follows hit on every update.
               if(this.canAct) {
                  this.canAct = false;
                  GameCanvas.playSound(15);
                  if(GameCanvas.sceneAnimation != null) {
                     GameCanvas.sceneAnimation.setSequence(1);
                     GameCanvas.sceneAnimation.setLoop(false);
                  }

                  this.state = 1;
               }
            } else {
               this.bounceOffset = 0;
            }
            break;
         case 7:
            ++this.timer;
            switch(this.state) {
            case 0:
               // Magnet: with powerType 2 and positive speedY, coins inside the wider
               // isOnScreen(30, 10) window step 2 units toward the player each update.
               if(GameState.powerType == 2 && GameState.speedY > 0 && this.isOnScreen(30, 10)) {
                  int[] step = RenderUtil.computeStep(this.posX, this.posY, GameState.playerX, GameState.playerY, 2);
                  this.posX = (short)(this.posX + step[0]);
                  this.posY = (short)(this.posY + step[1]);
               }

               if((GameState.action == 13 || GameState.action == 8 || GameState.action == 9 || GameState.action == 5 || GameState.action == 6) && GameState.playerX > this.posX - (playerWidth >> 1) && GameState.playerX < this.posX + scaledWidth + (playerWidth >> 1) && GameState.playerY - playerHeight < scaledHeight + this.posY && GameState.playerY - playerHeight > this.posY - 10) {
                  this.timer = 0;
                  this.state = 1;
                  GameCanvas.playSound(8);
                  ++GameState.coinCount;
                  ++GameState.coinCombo;
                  GameState.comboText = GameState.coinCombo + "x100";
                  GameState.comboTextTimer = GameState.comboTextDuration;
                  // The combo pays coinCombo × 100, so the third coin in a combo adds 300.
                  GameState.score += GameState.coinCombo * 100;
                  this.awardLife();
               }

               if(GameState.action == 10 && GameState.playerX > this.posX - (playerWidth >> 1) && GameState.playerX < this.posX + scaledWidth + (playerWidth >> 1) && GameState.playerY > (int)this.posY && GameState.playerY < (int)this.posY + 8) {
                  this.timer = 0;
                  this.state = 1;
                  GameCanvas.playSound(8);
                  ++GameState.coinCount;
                  ++GameState.coinCombo;
                  GameState.comboText = GameState.coinCombo + "x100";
                  GameState.comboTextTimer = GameState.comboTextDuration;
                  GameState.score += GameState.coinCombo * 100;
                  this.awardLife();
               }
               break;
            case 1:
               // A collected coin keeps its sparkle for about 4 updates on 128-wide screens and 9
               // otherwise. After that, state 2 draws nothing.
               if(GameConfig.screenWidth == 128) {
                  if(this.timer >= 4) {
                     this.state = 2;
                  }
               } else if(this.timer >= 9) {
                  this.state = 2;
               }
            default:
               break;
            }
            break;
         case 8:
            ++this.timer;
            break;
         case 9:
            ++this.timer;
            switch(this.state) {
            case 0:
               if((GameState.action == 13 || GameState.action == 8 || GameState.action == 9 || GameState.action == 5 || GameState.action == 6 || GameState.action == 10) && GameState.playerX > this.posX - (playerWidth >> 1) && GameState.playerX < this.posX + scaledWidth + (playerWidth >> 1) && GameState.playerY - playerHeight < scaledHeight + this.posY && GameState.playerY > (int)this.posY) {
                  this.canAct = false;
                  this.timer = 0;
                  this.state = 1;
                  // speedY is set to 160 directly on pickup. State 1 then lasts until timer passes
                  // 8.
                  GameState.speedY = 160;
                  GameCanvas.showDialog((byte)43, true);
               }
               break;
            case 1:
               if(this.timer > 8) {
                  this.state = 2;
               }
            default:
               break;
            }
            break;
         case 10:
         case 11:
         case 12:
         case 13:
         case 14:
         case 15:
         case 16:
            ++this.timer;
            // Hit window: defeat() clears canAct and zeroes timer. renderEffects therefore draws
            // the hit effect at timer 0 to 2, and canAct returns at 3.
            if(!this.canAct && this.timer >= 3) {
               this.canAct = true;
            }

            switch(this.state) {
            case 0:
               // Contact means the player's top (playerY - playerHeight) lies between 10 units
               // before posY and posY + scaledHeight.
               if((GameState.action == 8 || GameState.action == 9 || GameState.action == 5 || GameState.action == 6) && GameState.playerX > this.posX - (playerWidth >> 2) && GameState.playerX < this.posX + scaledWidth + (playerWidth >> 2) && GameState.playerY - playerHeight < scaledHeight + this.posY && GameState.playerY - playerHeight > this.posY - 10) {
                  this.defeat();
                  RenderUtil.shakeScreen();
               }

               if(GameState.action == 10 && GameState.playerX > this.posX - (playerWidth >> 2) && GameState.playerX < scaledWidth + this.posX + (playerWidth >> 2) && GameState.playerY > (int)this.posY && GameState.playerY < (int)this.posY + 8) {
                  // Landing on top defeats the enemy only while speedY is positive. Otherwise the
                  // player rebounds with platformKind -1.
                  if(GameState.speedY > 0) {
                     this.defeat();
                     RenderUtil.shakeScreen();
                  } else {
                     GameState.playerY = this.posY + jumpHeight + 2;
                     GameState.fallTimer = 0;
                     GameState.platformKind = -1;
                     GameState.nextAction = 11;
                     GameState.action = 11;
                  }
               }
               break;
            case 1:
               // knocked out: fly sideways while falling
               this.moveDir = (byte)(this.timer % 2);
               if(this.facing == 0) {
                  this.posX = (short)(this.posX - 3);
               } else {
                  this.posX = (short)(this.posX + 3);
               }

               this.posY = (short)(this.posY + this.velocityY);
               this.velocityY += 2;
               break;
            default:
               return;
            }
         // States 0 and 1 end without a break and fall into this default. Case 18 sits after it,
         // so kinds 10 to 16 never reach its timer step.
         default:
            break;
         case 18:
            ++this.timer;
         }
      }

   }

   public void render(Graphics graphics) {
      int screenX = GameCanvas.toScreenX(this.posX);
      int screenY = GameCanvas.toScreenY(GameCanvas.scale((int)this.posY));
      int bounce = GameCanvas.scale((int)this.bounceOffset);
      // Culled vertically only.
      if(screenY >= -this.height && screenY <= GameConfig.screenHeight) {
         switch(this.kind) {
         case 0:
            // In game modes 10 and 11 the platform is drawn 4 units higher.
            if(GameCanvas.gameMode != 10 && GameCanvas.gameMode != 11) {
               RenderUtil.drawImage(graphics, this.image, GameCanvas.offsetX + screenX, screenY + bounce + GameCanvas.offsetY);
            } else {
               RenderUtil.drawImage(graphics, this.image, GameCanvas.offsetX + screenX, screenY + bounce - 4 + GameCanvas.offsetY);
            }
            break;
         case 1:
            // Timer 49 (just bounced) and timers of 0 or below show the rest frame.
            if(this.timer != 49 && this.timer > 0) {
               if(this.timer == 48) {
                  RenderUtil.drawRegion(graphics, this.image, screenX + GameCanvas.offsetX, GameCanvas.offsetY + (screenY + bounce), 0, GameConfig.springFrameY[1], this.width, this.height);
               } else if(this.timer == 47) {
                  RenderUtil.drawRegion(graphics, this.image, screenX + GameCanvas.offsetX, GameCanvas.offsetY + (screenY + bounce), 0, GameConfig.springFrameY[2], this.width, this.height);
               }
            } else {
               RenderUtil.drawRegion(graphics, this.image, screenX + GameCanvas.offsetX, GameCanvas.offsetY + (screenY + bounce), 0, GameConfig.springFrameY[0], this.width, this.height);
            }
            break;
         case 2:
            RenderUtil.drawImage(graphics, this.image, GameCanvas.offsetX + screenX, screenY + bounce + GameCanvas.offsetY);
            break;
         case 3:
            if(this.timer == 3 || this.timer <= 0) {
               RenderUtil.drawRegion(graphics, this.image, screenX + GameCanvas.offsetX, GameCanvas.offsetY + (screenY + bounce), 0, 0, this.width, this.height);
            }

            if(this.timer == 2) {
               RenderUtil.drawRegion(graphics, this.image, screenX + GameCanvas.offsetX, GameCanvas.offsetY + (screenY + bounce), 0, (int)this.height, this.width, this.height);
            }

            if(this.timer == 1) {
               RenderUtil.drawRegion(graphics, this.image, screenX + GameCanvas.offsetX, GameCanvas.offsetY + (screenY + bounce), 0, (int)this.height * 2, this.width, this.height);
            }
            break;
         case 4:
            // A broken block, with canAct cleared and timer run out, is no longer drawn.
            if(!this.canAct && this.timer <= 0) {
               break;
            }

            if(this.timer == 2) {
               RenderUtil.drawRegion(graphics, GameCanvas.breakImage, screenX + GameCanvas.offsetX, GameCanvas.offsetY + (screenY + bounce), 0, GameConfig.breakFrameY[0], this.width, GameConfig.breakFrameY[1] - GameConfig.breakFrameY[0]);
            }

            if(this.timer == 1) {
               RenderUtil.drawRegion(graphics, GameCanvas.breakImage, screenX + GameCanvas.offsetX, GameCanvas.offsetY + (screenY + bounce), 0, GameConfig.breakFrameY[1], this.width, this.image.getHeight() - GameConfig.breakFrameY[1]);
            }
            break;
         case 5:
            if(!this.canAct && this.timer <= 0) {
               break;
            }

            if(GameConfig.screenWidth != 128 && GameConfig.screenWidth != 176) {
               if(this.timer == 3 || this.timer <= 0) {
                  RenderUtil.drawRegion(graphics, this.image, screenX + GameCanvas.offsetX, GameCanvas.offsetY + (screenY + bounce), 0, GameConfig.targetFrameY[0], this.width, GameConfig.targetFrameY[1] - GameConfig.targetFrameY[0]);
               }

               if(this.timer == 2) {
                  RenderUtil.drawRegion(graphics, this.image, screenX + GameCanvas.offsetX, GameCanvas.offsetY + (screenY + bounce), 0, GameConfig.targetFrameY[2], this.width, GameConfig.targetFrameY[3] - GameConfig.targetFrameY[2]);
               }

               if(this.timer == 1) {
                  RenderUtil.drawRegion(graphics, this.image, screenX + GameCanvas.offsetX, GameCanvas.offsetY + (screenY + bounce), 0, GameConfig.targetFrameY[3], this.width, this.image.getHeight() - GameConfig.targetFrameY[3]);
               }
            } else {
               RenderUtil.drawImage(graphics, this.image, GameCanvas.offsetX + screenX, screenY + bounce + GameCanvas.offsetY);
            }
            break;
         case 6:
            if(GameConfig.screenWidth != 128 && GameConfig.screenWidth != 176) {
               if(GameConfig.screenWidth == 208) {
                  RenderUtil.drawRegion(graphics, this.image, screenX + GameCanvas.offsetX, screenY + bounce - this.height + GameCanvas.offsetY, 0, (int)this.height * (this.timer % 2 / 2), this.width, this.height);
               } else if(GameConfig.screenWidth == 240 || GameConfig.screenWidth == 320 || GameConfig.screenWidth == 360) {
                  // sceneAnimation is shared and is advanced here once per render call. The clip
                  // is reset to the full screen first.
                  graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
                  GameCanvas.sceneAnimation.paint(graphics, screenX + GameCanvas.offsetX, screenY + bounce + GameCanvas.offsetY);
                  GameCanvas.sceneAnimation.nextFrame();
               }
            } else {
               RenderUtil.drawImage(graphics, this.image, GameCanvas.offsetX + screenX, screenY + bounce - (int)this.height + GameCanvas.offsetY);
            }
            break;
         case 7:
            switch(this.state) {
            case 0:
               RenderUtil.drawRegion(graphics, this.image, screenX + GameCanvas.offsetX, GameCanvas.offsetY + (screenY + bounce), 0, (int)this.height * (this.timer % 8 / 2), this.width, this.height);
            default:
               break;
            }
            break;
         case 8:
         default:
            break;
         case 9:
            int frameWidth = this.image.getWidth();
            int frameHeight = this.image.getHeight() / 4;
            switch(this.state) {
            case 0:
               RenderUtil.drawRegion(graphics, this.image, screenX + GameCanvas.offsetX, screenY + GameCanvas.offsetY, 0, frameHeight * (this.timer % 8 / 2), frameWidth, frameHeight);
            default:
               break;
            }
            break;
         case 10:
         case 11:
         case 12:
         case 15:
            switch(this.state) {
            case 0:
            case 1:
               // moveDir 0 uses the second row and 1 the first. 128-wide sheets have a single
               // column; others alternate between two columns each update.
               if(this.moveDir == 0) {
                  if(GameConfig.screenWidth == 128) {
                     RenderUtil.drawRegion(graphics, this.image, screenX + GameCanvas.offsetX, screenY + GameCanvas.offsetY, 0, (int)this.height, this.width, this.height);
                  } else {
                     RenderUtil.drawRegion(graphics, this.image, screenX + GameCanvas.offsetX, screenY + GameCanvas.offsetY, this.width * (this.timer % 2), (int)this.height, this.width, this.height);
                  }
               } else if(GameConfig.screenWidth == 128) {
                  RenderUtil.drawRegion(graphics, this.image, screenX + GameCanvas.offsetX, screenY + GameCanvas.offsetY, 0, 0, this.width, this.height);
               } else {
                  RenderUtil.drawRegion(graphics, this.image, screenX + GameCanvas.offsetX, screenY + GameCanvas.offsetY, this.width * (this.timer % 2), 0, this.width, this.height);
               }
            default:
               break;
            }
            break;
         case 13:
            switch(this.state) {
            case 0:
            case 1:
               if(this.moveDir == 0) {
                  if(this.timer % 4 < 2) {
                     RenderUtil.drawRegion(graphics, this.image, screenX + GameCanvas.offsetX, screenY + GameCanvas.offsetY, 0, (int)this.height, this.width, this.height);
                  } else {
                     RenderUtil.drawRegion(graphics, this.image, screenX + GameCanvas.offsetX, screenY + GameCanvas.offsetY, this.width, (int)this.height, this.width, this.height);
                  }
               } else if(this.timer % 4 < 2) {
                  RenderUtil.drawRegion(graphics, this.image, screenX + GameCanvas.offsetX, screenY + GameCanvas.offsetY, 0, 0, this.width, this.height);
               } else {
                  RenderUtil.drawRegion(graphics, this.image, screenX + GameCanvas.offsetX, screenY + GameCanvas.offsetY, this.width, 0, this.width, this.height);
               }
            default:
               break;
            }
            break;
         case 14:
            switch(this.state) {
            case 0:
            case 1:
               if(GameConfig.screenWidth == 128) {
                  RenderUtil.drawRegion(graphics, this.image, screenX + GameCanvas.offsetX, screenY + GameCanvas.offsetY, this.width * (this.timer % 2), 0, this.width, this.height);
               } else {
                  RenderUtil.drawRegion(graphics, this.image, screenX + GameCanvas.offsetX, screenY + GameCanvas.offsetY, this.width * (this.timer % 4), 0, this.width, this.height);
               }
            default:
               break;
            }
            break;
         case 16:
            switch(this.state) {
            case 0:
            case 1:
               if(this.timer % 4 < 2) {
                  RenderUtil.drawRegion(graphics, this.image, screenX + GameCanvas.offsetX, screenY + GameCanvas.offsetY, 0, 0, this.width, this.height);
               } else {
                  RenderUtil.drawRegion(graphics, this.image, screenX + GameCanvas.offsetX, screenY + GameCanvas.offsetY, this.width, 0, this.width, this.height);
               }
            default:
               break;
            }
            break;
         case 17:
            if(GameConfig.screenWidth == 128) {
               RenderUtil.drawImageCentered(graphics, this.image, GameCanvas.offsetX + screenX, GameCanvas.offsetY + screenY);
            } else {
               // The timer advances here in render(), not in update(). On level 15 it climbs and
               // stops at 19, and elsewhere it is pinned at 4, so either way the flame frame timer
               // % 5 ends at 4.
               if(GameCanvas.level == 15) {
                  ++this.timer;
               } else {
                  this.timer = 4;
               }

               if(this.timer > 19) {
                  this.timer = 19;
               }

               // flameFrameX holds column starts: entries 0 to 5 bound the five flame frames, and
               // the base image begins at entry 5.
               RenderUtil.drawRegionClipped(graphics, this.image, screenX + GameCanvas.offsetX, screenY + GameCanvas.offsetY, GameConfig.flameFrameX[5], 0, this.image.getWidth() - GameConfig.flameFrameX[5], this.image.getHeight());
               RenderUtil.drawRegionClipped(graphics, this.image, screenX + GameCanvas.offsetX + 4, screenY - this.image.getHeight() + 11 + GameCanvas.offsetY, GameConfig.flameFrameX[this.timer % 5], 0, GameConfig.flameFrameX[this.timer % 5 + 1] - GameConfig.flameFrameX[this.timer % 5], this.image.getHeight());
            }
         }
      }

   }

   /**
    * Margins shift the test edges. A negative topMargin accepts objects further above, and a
    * positive bottomMargin accepts them further below.
    */
   public boolean isOnScreen(int topMargin, int bottomMargin) {
      int screenY = GameCanvas.toScreenY(GameCanvas.scale((int)this.posY));
      return screenY >= -this.height - 5 + topMargin && screenY <= GameConfig.screenHeight + bottomMargin;
   }

   // starts the knocked-out animation and plays the hit sound
   public void defeat() {
      // Enemy combo bonus on level 14 only: enemyCombo × 2000, so the second defeat adds 4000.
      if(GameCanvas.level == 14) {
         ++GameState.enemyCombo;
         GameState.comboText = GameState.enemyCombo + "x2000";
         GameState.comboTextTimer = GameState.comboTextDuration;
         GameState.score += GameState.enemyCombo * 2000;
      }

      this.state = 1;
      this.canAct = false;
      this.timer = 0;
      // The effect position is frozen here because posX and posY keep moving during the
      // knocked-out fall.
      this.savedX = this.posX;
      this.savedY = this.posY;
      this.velocityY = -12;
      // facing 1 sends the body toward +x when the player is left of the enemy's centre.
      if(GameState.playerX < this.posX + (playerWidth >> 1)) {
         this.facing = 1;
      } else {
         this.facing = 0;
      }

      GameCanvas.playSound(7);
   }

   public void renderEffects(Graphics graphics) {
      int screenX = GameCanvas.toScreenX(this.posX);
      int screenY = GameCanvas.toScreenY(GameCanvas.scale((int)this.posY));
      int drawX = screenX + GameCanvas.offsetX;
      int drawY = screenY + GameCanvas.offsetY;
      int bounce = GameCanvas.scale((int)this.bounceOffset);
      if(this.image != null && drawY >= -this.image.getHeight() && drawY <= GameConfig.screenHeight) {
         switch(this.kind) {
         case 4:
            // An intact block draws the whole image when timer is 3, or when it has run down while
            // canAct is still set.
            if(!this.canAct && this.timer <= 0 || this.timer != 3 && this.timer > 0) {
               break;
            }

            RenderUtil.drawImage(graphics, this.image, drawX + GameCanvas.offsetX, drawY + bounce + GameCanvas.offsetY);
            break;
         case 5:
            // The middle band of the target sheet, from targetFrameY[1] to [2], is drawn here,
            // separately from render().
            if(GameConfig.screenWidth != 128 && GameConfig.screenWidth != 176 && (this.canAct || this.timer > 0) && (this.timer == 3 || this.timer <= 0)) {
               int yOffset;
               if(GameConfig.screenWidth == 128) {
                  yOffset = -2;
               } else if(GameConfig.screenWidth == 176 || GameConfig.screenWidth == 208) {
                  yOffset = -1;
               } else {
                  yOffset = 4;
               }

               RenderUtil.drawRegion(graphics, this.image, GameCanvas.offsetX + drawX, GameCanvas.offsetY + (drawY + bounce + yOffset), 0, GameConfig.targetFrameY[1], this.width, GameConfig.targetFrameY[2] - GameConfig.targetFrameY[1]);
            }
            break;
         case 7:
            switch(this.state) {
            case 1:
               if(GameConfig.screenWidth == 128) {
                  RenderUtil.drawImage(graphics, GameCanvas.coinEffectImage, drawX - (this.width - GameConfig.spriteSizes[7][0]) / 2 + GameCanvas.offsetX, drawY + bounce - (this.height - GameConfig.spriteSizes[7][1]) / 2 + GameCanvas.offsetY);
               } else {
                  int effectWidth = GameCanvas.coinEffectImage.getWidth();
                  int effectHeight = GameCanvas.coinEffectImage.getHeight() / 3;
                  // The sparkle sheet has three stacked frames, each held for 3 updates and
                  // centred on the coin's sprite size.
                  RenderUtil.drawRegion(graphics, GameCanvas.coinEffectImage, drawX - (effectWidth - GameConfig.spriteSizes[7][0]) / 2 + GameCanvas.offsetX, drawY + bounce - (effectHeight - GameConfig.spriteSizes[7][1]) / 2 + GameCanvas.offsetY, 0, this.timer % 9 / 3 * effectHeight, effectWidth, effectHeight);
               }
            default:
               break;
            }
            break;
         case 8:
            // Blinks on every other update during the first 20, at the vertical middle of the
            // screen.
            if(this.timer < 20 && this.timer % 2 == 0) {
               RenderUtil.drawImage(graphics, this.image, drawX + GameCanvas.offsetX, GameConfig.screenHeight / 2);
            }
            break;
         case 9: {
            int frameWidth = this.image.getWidth();
            int frameHeight = this.image.getHeight() / 4;
            if(GameCanvas.powerEffectImage != null) {
               int effectWidth = GameCanvas.powerEffectImage.getWidth();
               int effectHeight = GameCanvas.powerEffectImage.getHeight() / 4;
               if(GameConfig.screenWidth == 176) {
                  effectHeight = GameCanvas.powerEffectImage.getHeight() / 2;
               }

               switch(this.state) {
               case 1:
                  // The effect frame advances every 2 updates of state 1.
                  RenderUtil.drawRegion(graphics, GameCanvas.powerEffectImage, drawX + (frameWidth - effectWidth) / 2 + GameCanvas.offsetX, (frameHeight - effectHeight) / 2 + drawY + GameCanvas.offsetY, 0, effectHeight * (this.timer / 2), effectWidth, effectHeight);
               default:
                  break;
               }
            }
            break;
         }
         case 10:
         case 11:
         case 12:
         case 13:
         case 14:
         case 15:
         case 16:
            switch(this.state) {
            case 0:
            case 1:
               if(!this.canAct) {
                  this.drawFrame(graphics);
               }
            default:
               break;
            }
         case 17:
         default:
            break;
         case 18:
            // Blinks two updates on and two off during the first 30.
            if(this.timer < 30 && this.timer % 4 < 2) {
               RenderUtil.drawImage(graphics, this.image, drawX + GameCanvas.offsetX, GameCanvas.offsetY + drawY);
            }
         }
      }

   }

   /**
    * The offset a bounce applies, to the platform and to the player's landing position.
    */
   private static byte jumpHeight = 3;
   public boolean active;
   public short posX;
   private short startX;
   public short posY;
   public byte kind;
   private byte bounceOffset = (byte)0;
   public short width;
   public short height;
   private int velocityY;
   public short endX;
   private byte moveDir;
   private GameImage image;
   /**
    * Shared by every instance. Kind 0 platforms with endX -2 or -3 set it on landing and clear it
    * once action leaves 1 and 2. Kind 6 reads it to bounce, so any such platform drives every kind
    * 6 object at once.
    */
   private static boolean hit;
   private boolean canAct = true;
   public byte state = (byte)0;
   /**
    * Its meaning depends on kind: a bounce cooldown, a press or break countdown, or an animation
    * counter.
    */
   private int timer;
   private byte facing;
   private byte reserved = (byte)0;
   private byte cooldown = (byte)8;
   private short savedX;
   private short savedY;
   /**
    * Static, and rewritten by the update() of every on-screen object. defeat() reads whatever
    * value the last update left.
    */
   private static int playerWidth;
   private static int playerHeight;
}
