/*
 * Loads the images, animations, saved progress and enemy layout that the game canvas uses, storing
 * each in a field that other code reads later. Several loaders fill a field only while it is still
 * null, so calling them again reuses what is already loaded. Stage-dependent slots in
 * imgEnemyArray are cleared and reloaded so that a new STAGE gets its own art. loadEnemyData picks
 * image variants from STAGE and Device.SC_WIDTH, then reads that stage's binary enemy file into
 * Enemy objects, each holding the image at its type index. loadGameRMS either seeds the record
 * store on first run or copies the stored unlock bytes into Device arrays.
 */
package qg.code;

import java.io.DataInputStream;
import java.io.InputStream;

import qg.animation.Animation;
import qg.animation.AnimationData;
import qg.j2me.ATool;
import qg.j2me.Canvas;
import qg.j2me.Image;

public class MainCanvas extends Canvas 
implements Runnable
{	
	/**
	 * Current stage index, read by loadEnemyData to choose image variants and the file
	 * enemy_<STAGE>.bin; the switches handle 0 to 15 in pairs, and any other value only reaches
	 * the default branches.
	 */
	public static byte STAGE = 0;
	
	private RMS gameRMS;
    
    private Image imgOpen;
    private Image imgp6;
    private Image imgp31;
    private Image[] imgTouchpad = new Image[8];
    public static Image imgp25;
    public static Image imgp26;
    public static Image imgp27;
    public static Image imgp28;
    public static Image imgp29;
    public static Image imgp30;
    public static Image imgp4;
    public static Image imgp5;
    public static Image imgp7_1;
    public static Image imgp7break;
    public static Image imgpe4_1;
    /**
     * Indexed by the type byte of each enemy record, so valid types are 0 to 18.
     */
    public static Image[] imgEnemyArray = new Image[19];
    /**
     * Filled from index 0 with one entry per record in the stage file, so a file's count must not
     * exceed 300.
     */
    public static Enemy[] enemyArray = new Enemy[300];
/******************************************************************************************************************************************************************************************/
/***********************************************
下面所有的load语句都是比较耗内存的资源load方式
***********************************************/
	private void loadLogo()			{
		if(imgOpen==null) {
			imgOpen = Tool.getImg(Device.res_path+"open");
		}
	}	
	
	private void loadEnemyData() {
		if(imgp7_1==null)		{
			imgp7_1 = Tool.getImg(Device.res_path+"7_1");	
		}
		// On 128-wide screens slots 0 to 2 always take the 6_ set whatever the stage; other widths
		// pick a set per stage pair, e.g. STAGE 5 falls into case 4/5 and loads 2_0, 2_1 and 2_2.
		if(Device.SC_WIDTH==128) {	
			if(imgEnemyArray[0]==null)	{
				imgEnemyArray[0] = Tool.getImg(Device.res_path+"6_0");
			}
			if(imgEnemyArray[1]==null)	{
				imgEnemyArray[1] = Tool.getImg(Device.res_path+"6_1");
			}
			if(imgEnemyArray[2]==null)	{
				imgEnemyArray[2] = Tool.getImg(Device.res_path+"6_2");
			}		
		}else {
			imgEnemyArray[0] = imgEnemyArray[1] = imgEnemyArray[2] = null;
			switch(STAGE) {	
				case 0 :
				case 1 :	
					if(imgEnemyArray[0]==null)	{
						imgEnemyArray[0] = Tool.getImg(Device.res_path+"0_0");
					}
					if(imgEnemyArray[1]==null)	{
						imgEnemyArray[1] = Tool.getImg(Device.res_path+"0_1");
					}
					if(imgEnemyArray[2]==null)	{
						imgEnemyArray[2] = Tool.getImg(Device.res_path+"0_2");
					}
					break;
				case 2 :
				case 3 :	
					if(imgEnemyArray[0]==null)	{
						imgEnemyArray[0] = Tool.getImg(Device.res_path+"1_0");
					}
					if(imgEnemyArray[1]==null)	{
						imgEnemyArray[1] = Tool.getImg(Device.res_path+"1_1");
					}
					if(imgEnemyArray[2]==null)	{
						imgEnemyArray[2] = Tool.getImg(Device.res_path+"1_2");
					}
					break;
				case 4 :
				case 5 :	
					if(imgEnemyArray[0]==null)	{
						imgEnemyArray[0] = Tool.getImg(Device.res_path+"2_0");
					}
					if(imgEnemyArray[1]==null)	{
						imgEnemyArray[1] = Tool.getImg(Device.res_path+"2_1");
					}
					if(imgEnemyArray[2]==null)	{
						imgEnemyArray[2] = Tool.getImg(Device.res_path+"2_2");
					}
					break;
				case 6 :	
				case 7 :	
					if(imgEnemyArray[0]==null)	{
						imgEnemyArray[0] = Tool.getImg(Device.res_path+"3_0");
					}
					if(imgEnemyArray[1]==null)	{
						imgEnemyArray[1] = Tool.getImg(Device.res_path+"3_1");
					}
					if(imgEnemyArray[2]==null)	{
						imgEnemyArray[2] = Tool.getImg(Device.res_path+"3_2");
					}
					break;
				case 8 :	
				case 9 :	
					if(imgEnemyArray[0]==null)	{
						imgEnemyArray[0] = Tool.getImg(Device.res_path+"4_0");
					}
					if(imgEnemyArray[1]==null)	{
						imgEnemyArray[1] = Tool.getImg(Device.res_path+"4_1");
					}
					if(imgEnemyArray[2]==null)	{
						imgEnemyArray[2] = Tool.getImg(Device.res_path+"4_2");
					}
					break;
				case 10 :	
				case 11 :	
					if(imgEnemyArray[0]==null)	{
						imgEnemyArray[0] = Tool.getImg(Device.res_path+"5_0");
					}
					if(imgEnemyArray[1]==null)	{
						imgEnemyArray[1] = Tool.getImg(Device.res_path+"5_1");
					}
					if(imgEnemyArray[2]==null)	{
						imgEnemyArray[2] = Tool.getImg(Device.res_path+"5_2");
					}
					break;
				case 12 :
				case 13 :
				case 14 :
				case 15 :	
					if(imgEnemyArray[0]==null)	{
						imgEnemyArray[0] = Tool.getImg(Device.res_path+"6_0");
					}
					if(imgEnemyArray[1]==null)	{
						imgEnemyArray[1] = Tool.getImg(Device.res_path+"6_1");
					}
					if(imgEnemyArray[2]==null)	{
						imgEnemyArray[2] = Tool.getImg(Device.res_path+"6_2");
					}
					break;
			}
		}	
		if(imgEnemyArray[3]==null) {
			imgEnemyArray[3] = Tool.getImg(Device.res_path+"3");
		}
		if(imgEnemyArray[4]==null) {
			imgEnemyArray[4] = Tool.getImg(Device.res_path+"4");
		}
		if(imgEnemyArray[5]==null) {
			imgEnemyArray[5] = Tool.getImg(Device.res_path+"5");
		}
		// Slot 6 is loaded only for these three widths; for 240, 320 and 360 the image named 6
		// goes into the flag animation instead, and slot 6 keeps whatever it held before.
		if(Device.SC_WIDTH==128||Device.SC_WIDTH==176||Device.SC_WIDTH==208) {
			if(imgEnemyArray[6]==null) {
			imgEnemyArray[6] = Tool.getImg(Device.res_path+"6");
			}
		}else if(Device.SC_WIDTH==240||Device.SC_WIDTH==320||Device.SC_WIDTH==360) {
			loadFlag();	
		}
		// Slot 7 is replaced on every call, e.g. STAGE 12 loads 7d, while STAGE 7 matches no
		// listed case and takes the default 7a.
		imgEnemyArray[7] = null;
		if(Device.SC_WIDTH==128) {
			imgEnemyArray[7] = Tool.getImg(Device.res_path+"7a");
		}
		else {
			switch(STAGE) {
				case 10 :
				case 11 :
					imgEnemyArray[7] = Tool.getImg(Device.res_path+"7c");
					break;
				case 12 :
				case 13 :
					imgEnemyArray[7] = Tool.getImg(Device.res_path+"7d");
					break;
				case 14 :
				case 15 :
					imgEnemyArray[7] = Tool.getImg(Device.res_path+"7e");
					break;
				case 0 :
				case 1 :
				case 2 :
				case 3 :
					imgEnemyArray[7] = Tool.getImg(Device.res_path+"7b");
					break;
				default :
					imgEnemyArray[7] = Tool.getImg(Device.res_path+"7a");
			}
		}
		if(imgEnemyArray[8]==null) {
			imgEnemyArray[8] = Tool.getImg(Device.res_path+"8");
		}
		if(imgEnemyArray[9]==null) {
			imgEnemyArray[9] = Tool.getImg(Device.res_path+"9");
		}
		imgp7break = null;
		if(imgp7break==null) {
			// Uses the same stage grouping as slot 7, with the doubled-letter names.
			switch(STAGE) {
				case 10 :
				case 11 :
					imgp7break = Tool.getImg(Device.res_path+"7cc");
					break;
				case 12 :
				case 13 :
					imgp7break = Tool.getImg(Device.res_path+"7dd");
					break;
				case 14 :
				case 15 :
					imgp7break = Tool.getImg(Device.res_path+"7ee");
					break;
				case 0 :
				case 1 :
				case 2 :
				case 3 :
					imgp7break = Tool.getImg(Device.res_path+"7bb");
					break;
				default :
					imgp7break = Tool.getImg(Device.res_path+"7aa");
			}
		}
		// Only one of slots 10 to 16 is reloaded per call, and slots belonging to other stages
		// keep their earlier images; stages 14 and 15 reuse slot 11 exactly as stages 2 and 3 do.
		switch(STAGE) {	
			case 0 :
			case 1 :
				imgEnemyArray[10] = null;
				imgEnemyArray[10] = Tool.getImg(Device.res_path+"e0");
				break;
			case 2 :
			case 3 :
				imgEnemyArray[11] = null;
				if(Device.SC_WIDTH==128) {
					imgEnemyArray[11] = Tool.getImg(Device.res_path+"e0");
				}else {
					imgEnemyArray[11] = Tool.getImg(Device.res_path+"e1");
				}
				break;
			case 4 :
			case 5 :
				imgEnemyArray[12] = null;
				imgEnemyArray[12] = Tool.getImg(Device.res_path+"e2");
				break;
			case 6 :	
			case 7 :
				imgEnemyArray[13] = null;
				imgEnemyArray[13] = Tool.getImg(Device.res_path+"e3");
				break;
			case 8 :	
			case 9 :
				imgEnemyArray[14] = null;
				imgEnemyArray[14] = Tool.getImg(Device.res_path+"e4");
				break;
			case 10 :	
			case 11 :
				imgEnemyArray[15] = null;
				imgEnemyArray[15] = Tool.getImg(Device.res_path+"e5");
				break;
			case 12 :
			case 13 :
				imgEnemyArray[16] = null;
				imgEnemyArray[16] = Tool.getImg(Device.res_path+"e6");
				break;
			case 14 :
			case 15 :
				imgEnemyArray[11] = null;
				if(Device.SC_WIDTH==128) {
					imgEnemyArray[11] = Tool.getImg(Device.res_path+"e0");
				}else {
					imgEnemyArray[11] = Tool.getImg(Device.res_path+"e1");
				}							
				break;
		}	
		imgEnemyArray[17] = null;
		// Loaded only on even stages and screens wider than 128, e.g. STAGE 4 loads it and STAGE 5
		// leaves the slot null.
		if(imgEnemyArray[17] == null && STAGE%2==0 && Device.SC_WIDTH!=128){
			imgEnemyArray[17] = Tool.getImg(Device.res_path+"flower");
		}
		if(imgEnemyArray[18]==null) {
			imgEnemyArray[18] = Tool.getImg(Device.res_path+"warn");
		}
		// enemy placement for the current stage: count, then per enemy x, y, type, extra value
		String path = Device.res_path+"enemy_"+STAGE+".bin";
		try {
			InputStream in = ATool.getResourceAsStream(path);
			DataInputStream dis = new DataInputStream(in);
			int count = dis.readInt();
			// The whole array is cleared before filling, so enemies from a previous stage cannot
			// survive past the new count; if readInt fails, this loop is never reached and the old
			// enemies stay.
			for(int i=0;i<enemyArray.length;i++) {
				enemyArray[i] = null;
			}
			// Each record is 7 bytes read big-endian by DataInputStream: short x, short y, byte
			// type, short value; a negative type or one above 18 throws when it indexes
			// imgEnemyArray.
			for(int i=0;i<count;i++) {
				short x = dis.readShort();
				short y = dis.readShort();
				byte type = dis.readByte();
				short value = dis.readShort();
				Enemy enemy = new Enemy(x, y, type, value, imgEnemyArray[type]);
				enemyArray[i] = enemy;
			}
			dis.close();
			return;
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds a one-image, non-looping animation from failed.dat; the previous failedAni is
	 * replaced on every call.
	 */
	private void loadFailed() {
		failedData = new AnimationData();
 		int[] size = new int[0];
 		failedData.load(Device.res_path+"failed.dat", null, size);
 		Image[] img = new Image[1];
 		img[0] = Tool.getImg(Device.res_path+"failed");
 		failedData.setMFImage(0, img[0]);
 		failedAni = new Animation(failedData);
 		failedAni.setLoop(false);
	}
	private AnimationData failedData;
	public static Animation failedAni;	
	
	/**
	 * Each of the five slots gets its own AnimationData loaded from the same fireworks.dat, with a
	 * sheet chosen by Tool.getRandom, so the bursts can differ in look; none of them loops, and
	 * each starts at action 0.
	 */
	private void loadFireworks() {
		createFireworks();
		for(int i=0;i<fireworksData.length;i++) {
			fireworksData[i] = new AnimationData();
	 		int[] length = new int[0];
	 		fireworksData[i].load(Device.res_path+"fireworks.dat", null, length);
	 		Image[] img = new Image[1];
	 		for(int j=0; j < img.length; j++) {
	 			img[j] = Tool.getImg(Device.res_path + "fireworks_"+Tool.getRandom(0, 2));
	 			fireworksData[i].setMFImage(j, img[j]);
	 		}
	 		fireworksAni[i] = new Animation(fireworksData[i]);
	 		fireworksAni[i].setAction(0);
	 		fireworksAni[i].setLoop(false);
		}
	}
	private AnimationData[] fireworksData = new AnimationData[5];
 	private Animation[] fireworksAni = new Animation[5];
	
	
 	/**
 	 * The old flag images are released before a new AnimationData is built, so repeated calls from
 	 * loadEnemyData do not keep the previous set; flagAni is replaced every time.
 	 */
 	private void loadFlag() {
 		if(flagData!=null) {
 			flagData.releaseMFImageAll();
 			flagData = null;
 		}
 		flagData = new AnimationData();
 		int[] fsize = new int[0];
 		flagData.load(Device.res_path+"flag.dat", null, fsize);
 		Image[] fimg = new Image[1];
 		fimg[0] = Tool.getImg(Device.res_path+"6");
 		flagData.setMFImage(0, fimg[0]);
 		flagAni = new Animation(flagData);
 	}
 	private AnimationData flagData;
 	public static Animation flagAni;
	
	/**
	 * Records are read back as 1, 2 and 3 in the order they were added on first run; only the
	 * first byte of record 3 is used.
	 */
	private void loadGameRMS() {
		gameRMS = new RMS("xyygame");
		if(gameRMS.getCount()==0) {
			gameRMS.add(Device.unlockCharacter);
			gameRMS.add(Device.unlockZone);
			gameRMS.add(Device.hideZoneFlag);
		}else {
			byte b1[] = gameRMS.getRecord(1);
			byte b2[] = gameRMS.getRecord(2);
			byte b3[] = gameRMS.getRecord(3);
			// Copies as many bytes as were stored, so the stored record must not be longer than
			// Device.unlockCharacter.
			for(int i = 0;i<b1.length;i++) {
				Device.unlockCharacter[i] = b1[i];
			}
			for(int j = 0;j<b2.length;j++) {
				Device.unlockZone[j] = b2[j];
			}
			Device.hideZoneFlag[0] = b3[0];
		}	
	}

	/**
	 * Every image here is loaded once and kept; p25, p28 and p29 are skipped on 128-wide screens,
	 * and p27 is also skipped on 176-wide ones.
	 */
	private void loadGameResource() {
		if(imgp6==null) {
			imgp6 = Tool.getImg(Device.res_path+"p6");
		}
		if(imgp31==null) {
			imgp31 = Tool.getImg(Device.res_path+"p31");
		}
		if(imgp25==null&&Device.SC_WIDTH!=128) {
			imgp25 = Tool.getImg(Device.res_path+"p25");
		}
		if(imgp26==null){
			imgp26 = Tool.getImg(Device.res_path+"p26");
		}
		if(imgp27==null&&Device.SC_WIDTH!=128&&Device.SC_WIDTH!=176) {
			imgp27 = Tool.getImg(Device.res_path+"p27");
		}
		if(imgp28==null&&Device.SC_WIDTH!=128) {
			imgp28 = Tool.getImg(Device.res_path+"p28");
		}
		if(imgp29==null&&Device.SC_WIDTH!=128) {
			imgp29 = Tool.getImg(Device.res_path+"p29");
		}
		if(imgpe4_1==null) {
			imgpe4_1 = Tool.getImg(Device.res_path+"e4_1");
		}
		if(imgp4==null) {
			imgp4 = Tool.getImg(Device.res_path+"p4");
		}
		if(imgp5==null) {
			imgp5 = Tool.getImg(Device.res_path+"p5");
		}
		if(imgp30==null) {
			imgp30 = Tool.getImg(Device.res_path+"p30");
		}		
		// Fills all eight slots of imgTouchpad, each from its own resource name, and loads each
		// slot only once.
		if(imgTouchpad[0]==null)	{
			imgTouchpad[0] = Tool.getImg(Device.res_path+"leftkey_0");
		}
		if(imgTouchpad[1]==null)	{
			imgTouchpad[1] = Tool.getImg(Device.res_path+"leftkey_1");
		}
		if(imgTouchpad[2]==null)	{
			imgTouchpad[2] = Tool.getImg(Device.res_path+"ok_key_0");
		}
		if(imgTouchpad[3]==null)	{
			imgTouchpad[3] = Tool.getImg(Device.res_path+"ok_key_1");
		}
		if(imgTouchpad[4]==null)	{
			imgTouchpad[4] = Tool.getImg(Device.res_path+"pause_0");
		}
		if(imgTouchpad[5]==null)	{
			imgTouchpad[5] = Tool.getImg(Device.res_path+"pause_1");
		}
		if(imgTouchpad[6]==null)	{
			imgTouchpad[6] = Tool.getImg(Device.res_path+"leftkey_2");
		}
		if(imgTouchpad[7]==null)	{
			imgTouchpad[7] = Tool.getImg(Device.res_path+"leftkey_3");
		}
	}
		
}
