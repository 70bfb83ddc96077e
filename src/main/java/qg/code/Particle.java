/*
 * Holds one particle's position, velocity, colour, decay and life.
 */
package qg.code;

public class Particle
{
   public int x,y,vx,vy,vyacc;
   public int color,decay,life,r;
   public boolean isPlay;//是否开始播放
}
