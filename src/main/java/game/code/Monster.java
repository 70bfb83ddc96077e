/*
 * Runs one level object whose behaviour is chosen by the byte kind: kinds 0 to 3 launch the Hero
 * on top contact, 4 and 5 pay score by how close the Hero is to their centre, 6 plays the shared
 * end animation, 7 and 9 are one-time pickups, and 10 to 16 patrol and can be knocked away. The
 * constructor takes the sprite size for the kind from GameConfig.spriteSizes. update() advances
 * timer and state and writes the static Hero and GameCanvas fields. render() then draws the main
 * sprite and renderExtra() the overlays, both reading that timer and state. The static fields hit,
 * playerWidth and playerHeight are shared by every instance.
 */
package game.code;

import app.render.GameImage;
import app.render.Graphics;

public class Monster {
   /**
    * Position, kind and endX are narrowed to short or byte, so values outside those ranges wrap.
    * The patrol starts heading toward endX: moveDir 1 (increasing x) when endX lies right of the
    * start, otherwise 0.
    */
   public Monster(int x, int y, int kind, int endX, GameImage image) {
      this.posX = (short)x;
      this.startX = this.posX;
      this.posY = (short)y;
      this.kind = (byte)kind;
      this.width = (short)GameConfig.spriteSizes[this.kind][0];
      this.height = (short)GameConfig.spriteSizes[this.kind][1];
      this.endX = (short)endX;
      this.image = image;
      if(this.endX > this.startX) {
         this.moveDir = 1;
      } else {
         this.moveDir = 0;
      }

      // Kind 7 draws frame timer % 8 / 2, so a random starting timer keeps pickups from animating
      // in step with each other.
      if(this.kind == 7) {
         this.timer = RenderUtil.randomInt(0, 3);
      }

      // Kind 16 gets a fixed vertical correction on the 320 and 360 wide layouts only.
      if(this.kind == 16) {
         if(GameConfig.screenWidth == 320) {
            this.posY -= 6;
         }

         if(GameConfig.screenWidth == 360) {
            this.posY += 5;
         }
      }

   }

   /**
    * Clears canAct, so each target pays once. It also sets the reward display fields and adds the
    * amount to Hero.kills. For example, awardScore(800) puts "800" in labels[1] and adds 800 to
    * kills.
    */
   private void awardScore(int amount) {
      this.canAct = false;
      Hero.noneId = 19;
      Hero.rewardAmount = amount;
      GameCanvas.labels[0] = "奖励";
      GameCanvas.labels[1] = Hero.rewardAmount + "";
      Hero.kills += Hero.rewardAmount;
   }

   /**
    * Hero.noneId is set on every call. The extra life is granted only while Hero.active is true
    * and ammo is at least 50. Clearing Hero.active then stops later pickups from granting another
    * until something sets it again. For example, the pickup that raises ammo to 50 adds one to
    * maxLives.
    */
   private void awardLife() {
      Hero.noneId = 19;
      if(Hero.active && Hero.ammo >= 50) {
         Hero.active = false;
         ++Hero.maxLives;
         GameCanvas.labels[0] = "奖励生命";
         GameCanvas.labels[1] = "";
      }

   }

   /**
    * Draws the hit effect centred on savedX/savedY, the position stored by startDeath(), so the
    * effect stays put while the body flies off. The sheet has four rows, or two on the 128 and 176
    * layouts, and timer picks the row. For example, an image 64 high gives rows 16 high, and timer
    * 2 reads from y 32.
    */
   private void drawFrame(Graphics graphics) {
      int frameWidth = GameCanvas.backgroundImage2.getWidth();
      int frameHeight = GameCanvas.backgroundImage2.getHeight() / 4;
      if(GameConfig.screenWidth == 128 || GameConfig.screenWidth == 176) {
         frameHeight = GameCanvas.backgroundImage2.getHeight() / 2;
      }

      RenderUtil.drawImageClipped(graphics, GameCanvas.backgroundImage2, GameCanvas.scaleWidth((int)this.savedX) - frameWidth / 2, GameCanvas.offsetY(GameCanvas.scaleHeight((int)this.savedY)) - frameHeight / 2, 0, this.timer * frameHeight, frameWidth, frameHeight);
   }

   /**
    * An endX of zero or below means no patrol, which is why kind 0 can use negative endX values as
    * codes. Otherwise the object moves one unit per call between the smaller and larger of startX
    * and endX. It turns only after passing a bound, so it overshoots by one. With startX 10 and
    * endX 20 it goes right to 21, turns, goes left to 9, and turns again.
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

   /**
    * Runs only near the visible band. isOnScreen(-60, 0) also accepts objects up to height + 65
    * pixels above the top edge.
    */
   public void update() {
      if(this.isOnScreen(-60, 0)) {
         // sizes scaled to a 128-unit reference resolution
         int scaledWidth = (this.width << 7) / GameConfig.screenWidth;
         int scaledHeight = (this.height << 7) / GameConfig.screenHeight;
         // Rewritten by every on-screen object each frame; the value depends only on the Hero
         // frame and the screen size.
         playerWidth = (Hero.frameW << 7) / GameConfig.screenWidth;
         playerHeight = (Hero.frameH << 7) / GameConfig.screenHeight;
         // While the Hero is paused, patrols stop but the contact tests below still run.
         if(!Hero.paused) {
            this.moveHorizontal();
         }

         // Kinds 10 to 16 have no break and fall into default after their inner switch. Case 18
         // sits after default and is reached only for kind 18 itself. Kind 17 and unknown kinds do
         // nothing here.
         switch(this.kind) {
         case 0:
            // The board springs back to rest once the Hero leaves states 1 and 2. The static hit
            // flag is also cleared, and kind 6 objects read that flag.
            if(Hero.state != 2 && Hero.state != 1) {
               this.bounceOffset = 0;
               hit = false;
            }

            // Top contact: Hero.state is 10 or 11. Hero x must be inside the object's width
            // widened by a quarter of playerWidth on each side. Hero y must be strictly between
            // posY and posY + 8. For example, posX 100, scaledWidth 17 and playerWidth 16 accept x
            // from 97 to 120.
            if((Hero.state == 10 || Hero.state == 11) && Hero.posX > this.posX - (playerWidth >> 2) && Hero.posX < scaledWidth + this.posX + (playerWidth >> 2) && Hero.posY > (int)this.posY && Hero.posY < (int)this.posY + 8) {
               // Negative endX codes: -2 and -3 pass their value to Hero.noChannel and raise hit.
               // -10, -11 and -12 each request a scene change once, on stage 0, if their
               // scratchBuffer flag is 0. canAct is cleared even when the flag blocks the change,
               // so only the first contact counts.
               if(this.endX == -2) {
                  Hero.noChannel = -2;
                  hit = true;
               } else if(this.endX == -3) {
                  Hero.noChannel = -3;
                  hit = true;
               } else if(this.endX == -10) {
                  if(this.canAct) {
                     this.canAct = false;
                     if(GameCanvas.stage == 0 && GameConfig.scratchBuffer[1] == 0) {
                        GameCanvas.changeScene((byte)41, true);
                     }
                  }
               } else if(this.endX == -11) {
                  if(this.canAct) {
                     this.canAct = false;
                     if(GameCanvas.stage == 0 && GameConfig.scratchBuffer[2] == 0) {
                        GameCanvas.changeScene((byte)42, true);
                     }
                  }
               } else if(this.endX == -12 && this.canAct) {
                  this.canAct = false;
                  if(GameCanvas.stage == 0 && GameConfig.scratchBuffer[3] == 0) {
                     GameCanvas.changeScene((byte)44, true);
                  }
               }

               // When paused, the Hero is set standing on the object in state 0 instead of being
               // launched.
               if(Hero.paused) {
                  Hero.stateFrame = 0;
                  Hero.posY = this.posY + 1;
                  Hero.powerLevel = 0;
                  Hero.nextState = 0;
                  Hero.state = 0;
               } else {
                  // The launch pushes the board down by jumpHeight, which render() shows through
                  // bounce. It puts the Hero 2 units below plus that offset and enters state 2.
                  // The powerLevel tier is 0 here, 1 for kind 1, 2 for kind 2 and 3 for kind 3.
                  this.bounceOffset = jumpHeight;
                  Hero.stateFrame = 0;
                  Hero.posY = this.posY + this.bounceOffset + 2;
                  Hero.powerLevel = 0;
                  Hero.nextState = 2;
                  Hero.state = 2;
               }
            }
            break;
         case 1:
            // The timer counts down every frame, and a launch is allowed only once it reaches
            // zero. Each launch resets it to 49, giving a 49-frame cooldown. render() uses the
            // first frames of that countdown for the spring animation.
            --this.timer;
            if(Hero.state != 2 && Hero.state != 1) {
               this.bounceOffset = 0;
            }

            if(this.timer <= 0 && (Hero.state == 10 || Hero.state == 11) && Hero.posX > this.posX - (playerWidth >> 2) && Hero.posX < scaledWidth + this.posX + (playerWidth >> 2) && Hero.posY > (int)this.posY && Hero.posY < (int)this.posY + 8) {
               this.timer = 49;
               this.bounceOffset = jumpHeight;
               Hero.stateFrame = 0;
               Hero.posY = this.posY + this.bounceOffset + 2;
               Hero.powerLevel = 1;
               Hero.nextState = 2;
               Hero.state = 2;
            }
            break;
         case 2:
            if(Hero.state != 2 && Hero.state != 1) {
               this.bounceOffset = 0;
            }

            if((Hero.state == 10 || Hero.state == 11) && Hero.posX > this.posX - (playerWidth >> 2) && Hero.posX < this.posX + scaledWidth + (playerWidth >> 2) && Hero.posY > (int)this.posY && Hero.posY < (int)this.posY + 8) {
               this.bounceOffset = jumpHeight;
               Hero.stateFrame = 0;
               Hero.posY = this.posY + this.bounceOffset + 2;
               Hero.powerLevel = 2;
               Hero.nextState = 2;
               Hero.state = 2;
            }

            // Contact from below in Hero states 8, 9, 5 or 6, allowed only while blinkTimer and
            // effectTimer are both negative. The Hero top (posY - playerHeight) must lie between
            // posY - 5 and posY + scaledHeight. The Hero is snapped to posY - 2 and only nextState
            // is set to 11; Hero.state itself is left unchanged.
            if(Hero.blinkTimer < 0 && Hero.effectTimer < 0 && (Hero.state == 8 || Hero.state == 9 || Hero.state == 5 || Hero.state == 6) && Hero.posX > this.posX && Hero.posX < scaledWidth + this.posX && Hero.posY - playerHeight < scaledHeight + this.posY && Hero.posY - playerHeight > this.posY - 5) {
               Hero.posY = this.posY - 2;
               Hero.stateFrame = 0;
               Hero.powerLevel = 2;
               Hero.nextState = 11;
            }
            break;
         case 3:
            // Counts down every frame. A top contact restarts it at 3, and render() draws rows 0,
            // 1, 2 at timer 3 or below 1, 2 and 1, giving a three-frame press.
            --this.timer;
            if((Hero.state == 10 || Hero.state == 11) && Hero.posX > this.posX - (playerWidth >> 2) && Hero.posX < scaledWidth + this.posX + (playerWidth >> 2) && Hero.posY > (int)this.posY && Hero.posY < (int)this.posY + 8) {
               this.timer = 3;
               Hero.posY = this.posY + jumpHeight + 2;
               Hero.stateFrame = 0;
               Hero.powerLevel = 3;
               Hero.nextState = 3;
               Hero.state = 4;
            }
            break;
         case 4:
            --this.timer;
            // Contact from below. The payout depends on the Hero's distance from the centre, posX
            // + scaledWidth / 2: within 3 pays 1000, within 6 pays 800, within 9 pays 600,
            // anywhere inside the width pays 400. For example, with centre 110, Hero x 114 pays
            // 800. Score is paid once, but the sound and rebound repeat on every contact.
            if((Hero.state == 8 || Hero.state == 9 || Hero.state == 5 || Hero.state == 6) && Hero.posX > this.posX - (playerWidth >> 2) && Hero.posX < this.posX + scaledWidth + (playerWidth >> 2) && Hero.posY - playerHeight < scaledHeight + this.posY && Hero.posY - playerHeight > this.posY - 10) {
               if(this.canAct) {
                  if(Hero.posX > this.posX + scaledWidth / 2 - 3 && Hero.posX < this.posX + scaledWidth / 2 + 3) {
                     this.awardScore(1000);
                     this.timer = 3;
                  } else if(Hero.posX > this.posX + scaledWidth / 2 - 6 && Hero.posX < this.posX + scaledWidth / 2 + 6) {
                     this.awardScore(800);
                     this.timer = 3;
                  } else if(Hero.posX > this.posX + scaledWidth / 2 - 9 && Hero.posX < this.posX + scaledWidth / 2 + 9) {
                     this.awardScore(600);
                     this.timer = 3;
                  } else if(Hero.posX > this.posX && Hero.posX < scaledWidth + this.posX) {
                     this.awardScore(400);
                     this.timer = 3;
                  }
               }

               GameCanvas.playSound(12);
               Hero.posY = this.posY - 2;
               Hero.stateFrame = 0;
               Hero.powerLevel = 4;
               Hero.nextState = 9;
            }
            break;
         // Needs no particular Hero state, only Hero.state not 12 and a y inside posY ± 6 widened
         // by the height. It uses the same four payout rings as kind 4, plays sound 11 when a ring
         // matches, and pays once.
         case 5:
            if(Hero.state != 12) {
               --this.timer;
               if(this.canAct && Hero.posY > this.posY - 6 && Hero.posY < scaledHeight + this.posY + 6) {
                  if(Hero.posX > this.posX + scaledWidth / 2 - 3 && Hero.posX < this.posX + scaledWidth / 2 + 3) {
                     GameCanvas.playSound(11);
                     this.awardScore(1000);
                     this.timer = 3;
                  } else if(Hero.posX > this.posX + scaledWidth / 2 - 6 && Hero.posX < this.posX + scaledWidth / 2 + 6) {
                     GameCanvas.playSound(11);
                     this.awardScore(800);
                     this.timer = 3;
                  } else if(Hero.posX > this.posX + scaledWidth / 2 - 9 && Hero.posX < this.posX + scaledWidth / 2 + 9) {
                     GameCanvas.playSound(11);
                     this.awardScore(600);
                     this.timer = 3;
                  } else if(Hero.posX > this.posX && Hero.posX < scaledWidth + this.posX) {
                     GameCanvas.playSound(11);
                     this.awardScore(400);
                     this.timer = 3;
                  }
               }
            }
            break;
         // Drives the shared GameCanvas.endAnim. In state 0, sequence 0 is set again every frame.
         // The first frame hit is true plays sound 15 and starts sequence 1 without looping (state
         // 1). When that finishes, sequence 2 loops and state becomes 2.
         case 6:
            switch(this.state) {
            case 0:
               if(GameCanvas.endAnim != null) {
                  GameCanvas.endAnim.setSequence(0);
                  GameCanvas.endAnim.setLooping(true);
               }
               break;
            case 1:
               if(GameCanvas.endAnim != null && GameCanvas.endAnim.isFinished()) {
                  GameCanvas.endAnim.setSequence(2);
                  GameCanvas.endAnim.setLooping(true);
                  this.state = 2;
               }
            }

            // hit is raised only by kind 0 objects with endX -2 or -3, so this object reacts to
            // the Hero landing on one of them.
            if(hit) {
               this.bounceOffset = jumpHeight;
               if(this.canAct) {
                  this.canAct = false;
                  GameCanvas.playSound(15);
                  if(GameCanvas.endAnim != null) {
                     GameCanvas.endAnim.setSequence(1);
                     GameCanvas.endAnim.setLooping(false);
                  }

                  this.state = 1;
               }
            } else {
               this.bounceOffset = 0;
            }
            break;
         // The timer runs in every state, because it drives the spin in render() and the pickup
         // effect in renderExtra().
         case 7:
            ++this.timer;
            switch(this.state) {
            case 0:
               // Pulls the pickup toward the Hero by the step RenderUtil.computeStep returns
               // (called with 2), only when Hero.formType is 2, effectTimer is positive and the
               // object is inside the wider isOnScreen(30, 10) band.
               if(Hero.formType == 2 && Hero.effectTimer > 0 && this.isOnScreen(30, 10)) {
                  int[] step = RenderUtil.computeStep(this.posX, this.posY, Hero.posX, Hero.posY, 2);
                  this.posX = (short)(this.posX + step[0]);
                  this.posY = (short)(this.posY + step[1]);
               }

               // Collection from below or the side uses half of playerWidth as the margin, wider
               // than the quarter used elsewhere. Each pickup adds one to ammo and to the chain
               // count hintX and pays hintX * 100. For example, the third in a chain shows "3x100"
               // and adds 300.
               if((Hero.state == 13 || Hero.state == 8 || Hero.state == 9 || Hero.state == 5 || Hero.state == 6) && Hero.posX > this.posX - (playerWidth >> 1) && Hero.posX < this.posX + scaledWidth + (playerWidth >> 1) && Hero.posY - playerHeight < scaledHeight + this.posY && Hero.posY - playerHeight > this.posY - 10) {
                  this.timer = 0;
                  this.state = 1;
                  GameCanvas.playSound(8);
                  ++Hero.ammo;
                  ++Hero.hintX;
                  Hero.message = Hero.hintX + "x100";
                  Hero.messageTimer = Hero.messageDuration;
                  Hero.kills += Hero.hintX * 100;
                  this.awardLife();
               }

               // Top contact in Hero state 10 collects the pickup the same way. This test and the
               // one above need different Hero states, so one frame collects at most once.
               if(Hero.state == 10 && Hero.posX > this.posX - (playerWidth >> 1) && Hero.posX < this.posX + scaledWidth + (playerWidth >> 1) && Hero.posY > (int)this.posY && Hero.posY < (int)this.posY + 8) {
                  this.timer = 0;
                  this.state = 1;
                  GameCanvas.playSound(8);
                  ++Hero.ammo;
                  ++Hero.hintX;
                  Hero.message = Hero.hintX + "x100";
                  Hero.messageTimer = Hero.messageDuration;
                  Hero.kills += Hero.hintX * 100;
                  this.awardLife();
               }
               break;
            // State 1 lasts while the pickup effect plays: until timer reaches 4 on the 128
            // layout, otherwise 9. State 2 draws nothing.
            case 1:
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
            // Only the timer advances; renderExtra() blinks the image during its first 20 frames.
            ++this.timer;
            break;
         case 9:
            ++this.timer;
            switch(this.state) {
            case 0:
               // Any contact in the listed states, including top contact (state 10), fires once.
               // It sets Hero.effectTimer to 160, requests scene 43 and starts the state 1 effect,
               // which ends when timer passes 8.
               if((Hero.state == 13 || Hero.state == 8 || Hero.state == 9 || Hero.state == 5 || Hero.state == 6 || Hero.state == 10) && Hero.posX > this.posX - (playerWidth >> 1) && Hero.posX < this.posX + scaledWidth + (playerWidth >> 1) && Hero.posY - playerHeight < scaledHeight + this.posY && Hero.posY > (int)this.posY) {
                  this.canAct = false;
                  this.timer = 0;
                  this.state = 1;
                  Hero.effectTimer = 160;
                  GameCanvas.changeScene((byte)43, true);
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
            // Hit window: startDeath() clears canAct and zeroes timer. renderExtra therefore draws
            // the hit effect at timer 0 to 2, and canAct returns at 3.
            if(!this.canAct && this.timer >= 3) {
               this.canAct = true;
            }

            // State 0 is alive and state 1 is knocked out. Any other state returns at once, so a
            // finished object costs nothing.
            switch(this.state) {
            case 0:
               // A hit from below or the side always knocks the object out.
               if((Hero.state == 8 || Hero.state == 9 || Hero.state == 5 || Hero.state == 6) && Hero.posX > this.posX - (playerWidth >> 2) && Hero.posX < this.posX + scaledWidth + (playerWidth >> 2) && Hero.posY - playerHeight < scaledHeight + this.posY && Hero.posY - playerHeight > this.posY - 10) {
                  this.startDeath();
                  RenderUtil.playTone();
               }

               // Top contact knocks the object out only while Hero.effectTimer is positive.
               // Otherwise the Hero is bounced off with powerLevel -1 and enters state 11.
               if(Hero.state == 10 && Hero.posX > this.posX - (playerWidth >> 2) && Hero.posX < scaledWidth + this.posX + (playerWidth >> 2) && Hero.posY > (int)this.posY && Hero.posY < (int)this.posY + 8) {
                  if(Hero.effectTimer > 0) {
                     this.startDeath();
                     RenderUtil.playTone();
                  } else {
                     Hero.posY = this.posY + jumpHeight + 2;
                     Hero.stateFrame = 0;
                     Hero.powerLevel = -1;
                     Hero.nextState = 11;
                     Hero.state = 11;
                  }
               }
               break;
            case 1:
               // knocked out: fly sideways while falling
               this.moveDir = (byte)(this.timer % 2);
               // facing comes from startDeath(), so the body moves 3 units per frame away from the
               // Hero.
               if(this.facing == 0) {
                  this.posX = (short)(this.posX - 3);
               } else {
                  this.posX = (short)(this.posX + 3);
               }

               // velocityY starts at -12 and grows by 2, so posY changes by -12, -10, and so on to
               // 0, then +2 onward. It reverses after six frames, having moved 42 units in total.
               this.posY = (short)(this.posY + this.velocityY);
               this.velocityY += 2;
               break;
            default:
               return;
            }
         default:
            break;
         case 18:
            ++this.timer;
         }
      }

   }

   /**
    * Sprites are drawn only while their scaled y lies between -height and the screen height.
    * GameCanvas.shakeX/shakeY are added to every draw position.
    */
   public void render(Graphics graphics) {
      int screenX = GameCanvas.scaleWidth(this.posX);
      int screenY = GameCanvas.offsetY(GameCanvas.scaleHeight((int)this.posY));
      int bounce = GameCanvas.scaleHeight((int)this.bounceOffset);
      if(screenY >= -this.height && screenY <= GameConfig.screenHeight) {
         switch(this.kind) {
         case 0:
            // On stages 10 and 11 this sprite is drawn 4 pixels higher.
            if(GameCanvas.stage != 10 && GameCanvas.stage != 11) {
               RenderUtil.drawImage(graphics, this.image, GameCanvas.shakeX + screenX, screenY + bounce + GameCanvas.shakeY);
            } else {
               RenderUtil.drawImage(graphics, this.image, GameCanvas.shakeX + screenX, screenY + bounce - 4 + GameCanvas.shakeY);
            }
            break;
         case 1:
            // Timers 48 and 47 show frames 1 and 2; every other timer shows the rest frame.
            if(this.timer != 49 && this.timer > 0) {
               if(this.timer == 48) {
                  RenderUtil.drawImageClipped(graphics, this.image, screenX + GameCanvas.shakeX, GameCanvas.shakeY + (screenY + bounce), 0, GameConfig.tileCodesA[1], this.width, this.height);
               } else if(this.timer == 47) {
                  RenderUtil.drawImageClipped(graphics, this.image, screenX + GameCanvas.shakeX, GameCanvas.shakeY + (screenY + bounce), 0, GameConfig.tileCodesA[2], this.width, this.height);
               } else {
                  RenderUtil.drawImageClipped(graphics, this.image, screenX + GameCanvas.shakeX, GameCanvas.shakeY + (screenY + bounce), 0, GameConfig.tileCodesA[0], this.width, this.height);
               }
            } else {
               RenderUtil.drawImageClipped(graphics, this.image, screenX + GameCanvas.shakeX, GameCanvas.shakeY + (screenY + bounce), 0, GameConfig.tileCodesA[0], this.width, this.height);
            }
            break;
         case 2:
            RenderUtil.drawImage(graphics, this.image, GameCanvas.shakeX + screenX, screenY + bounce + GameCanvas.shakeY);
            break;
         case 3:
            // The three-row press animation matches the timer that update() restarts at 3.
            if(this.timer == 3 || this.timer <= 0) {
               RenderUtil.drawImageClipped(graphics, this.image, screenX + GameCanvas.shakeX, GameCanvas.shakeY + (screenY + bounce), 0, 0, this.width, this.height);
            }

            if(this.timer == 2) {
               RenderUtil.drawImageClipped(graphics, this.image, screenX + GameCanvas.shakeX, GameCanvas.shakeY + (screenY + bounce), 0, (int)this.height, this.width, this.height);
            }

            if(this.timer == 1) {
               RenderUtil.drawImageClipped(graphics, this.image, screenX + GameCanvas.shakeX, GameCanvas.shakeY + (screenY + bounce), 0, (int)this.height * 2, this.width, this.height);
            }
            break;
         case 4:
            // After a payout, once the timer has run out, nothing is drawn. While the timer is 2
            // or 1, bands of GameCanvas.imgE4 bounded by tileCodesB are drawn. At timer 3 or below
            // 1, renderExtra() draws the full image instead.
            if(!this.canAct && this.timer <= 0) {
               break;
            }

            if(this.timer == 2) {
               RenderUtil.drawImageClipped(graphics, GameCanvas.imgE4, screenX + GameCanvas.shakeX, GameCanvas.shakeY + (screenY + bounce), 0, GameConfig.tileCodesB[0], this.width, GameConfig.tileCodesB[1] - GameConfig.tileCodesB[0]);
            }

            if(this.timer == 1) {
               RenderUtil.drawImageClipped(graphics, GameCanvas.imgE4, screenX + GameCanvas.shakeX, GameCanvas.shakeY + (screenY + bounce), 0, GameConfig.tileCodesB[1], this.width, this.image.getHeight() - GameConfig.tileCodesB[1]);
            }
            break;
         case 5:
            if(!this.canAct && this.timer <= 0) {
               break;
            }

            // Wider layouts split the target into bands by tileCodesC: top band at timer 3 or
            // below 1, then bands for timers 2 and 1. The middle band is drawn in renderExtra().
            // The 128 and 176 layouts draw the whole image.
            if(GameConfig.screenWidth != 128 && GameConfig.screenWidth != 176) {
               if(this.timer == 3 || this.timer <= 0) {
                  RenderUtil.drawImageClipped(graphics, this.image, screenX + GameCanvas.shakeX, GameCanvas.shakeY + (screenY + bounce), 0, GameConfig.tileCodesC[0], this.width, GameConfig.tileCodesC[1] - GameConfig.tileCodesC[0]);
               }

               if(this.timer == 2) {
                  RenderUtil.drawImageClipped(graphics, this.image, screenX + GameCanvas.shakeX, GameCanvas.shakeY + (screenY + bounce), 0, GameConfig.tileCodesC[2], this.width, GameConfig.tileCodesC[3] - GameConfig.tileCodesC[2]);
               }

               if(this.timer == 1) {
                  RenderUtil.drawImageClipped(graphics, this.image, screenX + GameCanvas.shakeX, GameCanvas.shakeY + (screenY + bounce), 0, GameConfig.tileCodesC[3], this.width, this.image.getHeight() - GameConfig.tileCodesC[3]);
               }
            } else {
               RenderUtil.drawImage(graphics, this.image, GameCanvas.shakeX + screenX, screenY + bounce + GameCanvas.shakeY);
            }
            break;
         case 6:
            // Subtracting height puts the sprite's bottom edge at the object's y on every layout
            // branch.
            if(GameConfig.screenWidth != 128 && GameConfig.screenWidth != 176) {
               if(GameConfig.screenWidth == 208) {
                  RenderUtil.drawImageClipped(graphics, this.image, screenX + GameCanvas.shakeX, screenY + bounce - this.height + GameCanvas.shakeY, 0, (int)this.height * (this.timer % 2 / 2), this.width, this.height);
               } else if(GameConfig.screenWidth == 240 || GameConfig.screenWidth == 320 || GameConfig.screenWidth == 360) {
                  // endAnim is shared and is advanced here once per render call. The clip
                  // is reset to the full screen first.
                  graphics.setClipReplace(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
                  GameCanvas.endAnim.draw(graphics, screenX + GameCanvas.shakeX, screenY + bounce + GameCanvas.shakeY);
                  GameCanvas.endAnim.advance();
               }
            } else {
               RenderUtil.drawImage(graphics, this.image, GameCanvas.shakeX + screenX, screenY + bounce - (int)this.height + GameCanvas.shakeY);
            }
            break;
         case 7:
            switch(this.state) {
            case 0:
               // Only state 0 draws. timer % 8 / 2 steps through four rows, two frames each; for
               // example, timer 5 shows row 2.
               RenderUtil.drawImageClipped(graphics, this.image, screenX + GameCanvas.shakeX, GameCanvas.shakeY + (screenY + bounce), 0, (int)this.height * (this.timer % 8 / 2), this.width, this.height);
            default:
               break;
            }
            break;
         case 8:
         default:
            break;
         case 9:
            // A four-row sheet drawn without bounce, cycling like kind 7 while in state 0.
            int frameWidth = this.image.getWidth();
            int frameHeight = this.image.getHeight() / 4;
            switch(this.state) {
            case 0:
               RenderUtil.drawImageClipped(graphics, this.image, screenX + GameCanvas.shakeX, screenY + GameCanvas.shakeY, 0, frameHeight * (this.timer % 8 / 2), frameWidth, frameHeight);
            default:
               break;
            }
            break;
         case 10:
         case 11:
         case 12:
         case 15:
            // moveDir picks the row: 0 draws the second row, 1 the first. Columns alternate with
            // timer % 2, except on the 128 layout, which uses one column.
            switch(this.state) {
            case 0:
            case 1:
               if(this.moveDir == 0) {
                  if(GameConfig.screenWidth == 128) {
                     RenderUtil.drawImageClipped(graphics, this.image, screenX + GameCanvas.shakeX, screenY + GameCanvas.shakeY, 0, (int)this.height, this.width, this.height);
                  } else {
                     RenderUtil.drawImageClipped(graphics, this.image, screenX + GameCanvas.shakeX, screenY + GameCanvas.shakeY, this.width * (this.timer % 2), (int)this.height, this.width, this.height);
                  }
               } else if(GameConfig.screenWidth == 128) {
                  RenderUtil.drawImageClipped(graphics, this.image, screenX + GameCanvas.shakeX, screenY + GameCanvas.shakeY, 0, 0, this.width, this.height);
               } else {
                  RenderUtil.drawImageClipped(graphics, this.image, screenX + GameCanvas.shakeX, screenY + GameCanvas.shakeY, this.width * (this.timer % 2), 0, this.width, this.height);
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
                  // Two columns, each held for two frames; the row follows moveDir as for the
                  // other walkers.
                  if(this.timer % 4 < 2) {
                     RenderUtil.drawImageClipped(graphics, this.image, screenX + GameCanvas.shakeX, screenY + GameCanvas.shakeY, 0, (int)this.height, this.width, this.height);
                  } else {
                     RenderUtil.drawImageClipped(graphics, this.image, screenX + GameCanvas.shakeX, screenY + GameCanvas.shakeY, this.width, (int)this.height, this.width, this.height);
                  }
               } else if(this.timer % 4 < 2) {
                  RenderUtil.drawImageClipped(graphics, this.image, screenX + GameCanvas.shakeX, screenY + GameCanvas.shakeY, 0, 0, this.width, this.height);
               } else {
                  RenderUtil.drawImageClipped(graphics, this.image, screenX + GameCanvas.shakeX, screenY + GameCanvas.shakeY, this.width, 0, this.width, this.height);
               }
            default:
               break;
            }
            break;
         case 14:
            switch(this.state) {
            case 0:
            case 1:
               // The row stays the same in both directions; columns cycle through four frames, or
               // two on the 128 layout.
               if(GameConfig.screenWidth == 128) {
                  RenderUtil.drawImageClipped(graphics, this.image, screenX + GameCanvas.shakeX, screenY + GameCanvas.shakeY, this.width * (this.timer % 2), 0, this.width, this.height);
               } else {
                  RenderUtil.drawImageClipped(graphics, this.image, screenX + GameCanvas.shakeX, screenY + GameCanvas.shakeY, this.width * (this.timer % 4), 0, this.width, this.height);
               }
            default:
               break;
            }
            break;
         case 16:
            switch(this.state) {
            case 0:
            case 1:
               // Two columns, each shown for two frames, with the same row in both directions.
               if(this.timer % 4 < 2) {
                  RenderUtil.drawImageClipped(graphics, this.image, screenX + GameCanvas.shakeX, screenY + GameCanvas.shakeY, 0, 0, this.width, this.height);
               } else {
                  RenderUtil.drawImageClipped(graphics, this.image, screenX + GameCanvas.shakeX, screenY + GameCanvas.shakeY, this.width, 0, this.width, this.height);
               }
            default:
               break;
            }
            break;
         case 17:
            if(GameConfig.screenWidth == 128) {
               RenderUtil.drawImageBottomCenter(graphics, this.image, GameCanvas.shakeX + screenX, GameCanvas.shakeY + screenY);
            } else {
               // render() itself advances the timer here, only during scene 15. Outside it the
               // timer is pinned at 4, and it is capped at 19 so the flame stops at frame 19 % 5 =
               // 4.
               if(GameCanvas.currentScene == 15) {
                  ++this.timer;
               } else {
                  this.timer = 4;
               }

               if(this.timer > 19) {
                  this.timer = 19;
               }

               // levelThresholds holds column starts: entries 0 to 5 bound the five flame frames, and
               // the base image begins at entry 5.
               RenderUtil.drawImageAnchored(graphics, this.image, screenX + GameCanvas.shakeX, screenY + GameCanvas.shakeY, GameConfig.levelThresholds[5], 0, this.image.getWidth() - GameConfig.levelThresholds[5], this.image.getHeight());
               RenderUtil.drawImageAnchored(graphics, this.image, screenX + GameCanvas.shakeX + 4, screenY - this.image.getHeight() + 11 + GameCanvas.shakeY, GameConfig.levelThresholds[this.timer % 5], 0, GameConfig.levelThresholds[this.timer % 5 + 1] - GameConfig.levelThresholds[this.timer % 5], this.image.getHeight());
            }
         }
      }

   }

   /**
    * Returns true when the scaled y lies between (-height - 5 + topMargin) and (screen height +
    * bottomMargin). For example, height 20 with topMargin -60 accepts y down to -85.
    */
   public boolean isOnScreen(int topMargin, int bottomMargin) {
      int screenY = GameCanvas.offsetY(GameCanvas.scaleHeight((int)this.posY));
      return screenY >= -this.height - 5 + topMargin && screenY <= GameConfig.screenHeight + bottomMargin;
   }

   // starts the knocked-out animation and plays the hit sound
   public void startDeath() {
      // In scene 14 each knockout raises the chain count hintY and pays hintY * 2000. For example,
      // the second in a chain shows "2x2000" and adds 4000.
      if(GameCanvas.currentScene == 14) {
         ++Hero.hintY;
         Hero.message = Hero.hintY + "x2000";
         Hero.messageTimer = Hero.messageDuration;
         Hero.kills += Hero.hintY * 2000;
      }

      this.state = 1;
      this.canAct = false;
      // Zeroing timer and clearing canAct opens the hit window that update() ends and
      // renderExtra() draws through drawFrame().
      this.timer = 0;
      // Kept so the hit effect stays at the impact point while posX/posY move with the falling
      // body.
      this.savedX = this.posX;
      this.savedY = this.posY;
      this.velocityY = -12;
      // Compares the Hero with the object's centre in world units. A Hero left of centre sets
      // facing 1, so the body then moves toward larger x, away from the Hero.
      if(Hero.posX < this.posX + ((this.width << 7) / GameConfig.screenWidth >> 1)) {
         this.facing = 1;
      } else {
         this.facing = 0;
      }

      GameCanvas.playSound(7);
   }

   public void renderExtra(Graphics graphics) {
      int screenX = GameCanvas.scaleWidth(this.posX);
      int screenY = GameCanvas.offsetY(GameCanvas.scaleHeight((int)this.posY));
      int drawX = screenX;
      int drawY = screenY;
      int bounce = GameCanvas.scaleHeight((int)this.bounceOffset);
      // Unlike render(), this path skips objects with no image and uses the image height for the
      // visibility bound.
      if(this.image != null && drawY >= -this.image.getHeight() && drawY <= GameConfig.screenHeight) {
         switch(this.kind) {
         case 4:
            // The full image is drawn at timer 3, or at timer 0 or below while the target has not
            // yet paid. At timers 2 and 1, render() draws the bands instead.
            if(!this.canAct && this.timer <= 0 || this.timer != 3 && this.timer > 0) {
               break;
            }

            RenderUtil.drawImage(graphics, this.image, drawX + GameCanvas.shakeX, drawY + bounce + GameCanvas.shakeY);
            break;
         case 5:
            // The middle band of the target sheet, from tileCodesC[1] to [2], is drawn here,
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

               RenderUtil.drawImageClipped(graphics, this.image, GameCanvas.shakeX + drawX, GameCanvas.shakeY + (drawY + bounce + yOffset), 0, GameConfig.tileCodesC[1], this.width, GameConfig.tileCodesC[2] - GameConfig.tileCodesC[1]);
            }
            break;
         case 7:
            switch(this.state) {
            case 1:
               // The pickup effect is centred on the sprite. Wider layouts take one of three rows
               // from timer % 9 / 3; for example, timer 4 shows row 1.
               if(GameConfig.screenWidth == 128) {
                  RenderUtil.drawImage(graphics, GameCanvas.frameImage2, drawX - (this.width - GameConfig.spriteSizes[7][0]) / 2 + GameCanvas.shakeX, drawY + bounce - (this.height - GameConfig.spriteSizes[7][1]) / 2 + GameCanvas.shakeY);
               } else {
                  int effectWidth = GameCanvas.frameImage2.getWidth();
                  int effectHeight = GameCanvas.frameImage2.getHeight() / 3;
                  RenderUtil.drawImageClipped(graphics, GameCanvas.frameImage2, drawX - (effectWidth - GameConfig.spriteSizes[7][0]) / 2 + GameCanvas.shakeX, drawY + bounce - (effectHeight - GameConfig.spriteSizes[7][1]) / 2 + GameCanvas.shakeY, 0, this.timer % 9 / 3 * effectHeight, effectWidth, effectHeight);
               }
            default:
               break;
            }
            break;
         case 8:
            // Blinks at the vertical screen centre, drawn on even frames while timer is below 20.
            if(this.timer < 20 && this.timer % 2 == 0) {
               RenderUtil.drawImage(graphics, this.image, drawX + GameCanvas.shakeX, GameConfig.screenHeight / 2);
            }
            break;
         case 9: {
            int frameWidth = this.image.getWidth();
            int frameHeight = this.image.getHeight() / 4;
            if(GameCanvas.buttonImage2 != null) {
               int effectWidth = GameCanvas.buttonImage2.getWidth();
               int effectHeight = GameCanvas.buttonImage2.getHeight() / 4;
               if(GameConfig.screenWidth == 176) {
                  effectHeight = GameCanvas.buttonImage2.getHeight() / 2;
               }

               switch(this.state) {
               case 1:
                  // The effect is centred on one frame of the object's sheet, and timer / 2 steps
                  // the row.
                  RenderUtil.drawImageClipped(graphics, GameCanvas.buttonImage2, drawX + (frameWidth - effectWidth) / 2 + GameCanvas.shakeX, (frameHeight - effectHeight) / 2 + drawY + GameCanvas.shakeY, 0, effectHeight * (this.timer / 2), effectWidth, effectHeight);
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
               // canAct is false only between startDeath() and the third update after it, so the
               // hit effect shows for three frames.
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
            // Blinks two frames on, two frames off, for the first 30 frames.
            if(this.timer < 30 && this.timer % 4 < 2) {
               RenderUtil.drawImage(graphics, this.image, drawX + GameCanvas.shakeX, GameCanvas.shakeY + drawY);
            }
         }
      }

   }

   /**
    * Downward board offset applied on each launch, and added to the Hero's new y.
    */
   private static byte jumpHeight = 3;
   public boolean active;
   public short posX;
   private short startX;
   public short posY;
   public byte kind;
   /**
    * Visual board offset in world units, turned into pixels by scaleHeight in render().
    */
   private byte bounceOffset = (byte)0;
   public short width;
   public short height;
   /**
    * Vertical step for the knockout arc; startDeath() sets it and each state 1 update adds 2.
    */
   private int velocityY;
   /**
    * Either the far patrol bound or, when zero or negative, no patrol; kind 0 reads its negative
    * values as codes.
    */
   public short endX;
   private byte moveDir;
   private GameImage image;
   /**
    * Shared by all instances: kind 0 raises it on codes -2/-3 and clears it when the Hero leaves
    * states 1 and 2; kind 6 reacts to it.
    */
   private static boolean hit;
   /**
    * Serves as a one-shot flag for scoring, pickups and scene triggers, and as the hit window for
    * kinds 10 to 16.
    */
   private boolean canAct = true;
   /**
    * Per-kind phase: kinds 7 and 9 use 0, 1 and 2, kinds 10 to 16 use 0 and 1, and kind 6 follows
    * endAnim.
    */
   public byte state = (byte)0;
   /**
    * Counts down for kinds 1, 3, 4 and 5, counts up for the others, and picks animation frames in
    * both draw methods.
    */
   private int timer;
   private byte facing;
   private byte reserved = (byte)0;
   private byte cooldown = (byte)8;
   private short savedX;
   private short savedY;
   /**
    * Static, and rewritten by the update() of every on-screen object. startDeath() reads whatever
    * value the last update left.
    */
   private static int playerWidth;
   /**
    * The Hero frame height in world units; the contact-from-below tests subtract it from Hero.posY
    * to get the Hero's top edge.
    */
   private static int playerHeight;
}
