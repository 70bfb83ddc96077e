/*
 * Base for on-screen objects that keep a position and a destination in fixed point, 1024 per whole
 * unit, and run a per-frame state machine. moveTo or setSpeed turns the gap to the destination
 * into a per-axis step using table-based atan2, sin and cos, with angles in quarter degrees.
 * isReady then advances one step per call and clamps at the target. changeState only records a
 * request; tickAnimation applies it, calls the setState and update hooks, counts frames in charge
 * and converts the world position into the screen fields through GameCanvas. isPlayerInRange,
 * startAttack, retreat and onPlayerHit read or change the static Hero state rather than this
 * object.
 */
package game.code;

import app.render.Graphics;

public class ScreenBase {
	public static final byte ENTITY_STATE_NONE = 100;
	public static final short FRAME_PER_SECOND = 16;

	/**
	 * Destination x in world units (setPosition and moveTo shift left by 10); isReady moves worldX
	 * toward it.
	 */
	public int m_des_x;
	public int m_des_y;
	/**
	 * Current x in the same 1024-per-unit fixed point; tickAnimation shifts it right by 10 before
	 * scaling, so a change smaller than one unit does not move mapX or posX.
	 */
	public int worldX;
	public int worldY;
	/**
	 * Step length in 1/1024 units; only setSpeed_i reads it, to split it into m_speed_x and
	 * m_speed_y.
	 */
	public int m_speed;
	/**
	 * Amount isReady adds per call; its sign also picks the side on which isReady clamps against
	 * the destination.
	 */
	public int m_speed_x;
	public int m_speed_y;
	/**
	 * Requested state; it differs from currentState only between changeState and the next
	 * tickAnimation.
	 */
	public byte m_nextState;
	public byte currentState;
	/**
	 * Frames spent in currentState: zeroed on each switch and incremented once per tickAnimation,
	 * after update.
	 */
	public short charge;
	/**
	 * Screen position from GameCanvas scaling of the whole-unit world position; posX copies mapX
	 * and posY is mapY passed through GameCanvas.offsetY.
	 */
	public short mapX;
	public short mapY;
	public short posX;
	public short posY;
	/**
	 * Position is set before speed because setSpeed_i reads it. Since the destination equals the
	 * position, both speed components start at 0. Both state fields start at ENTITY_STATE_NONE, so
	 * tickAnimation() calls setState only after changeState picks another value.
	 */
	public ScreenBase(){
		this.m_nextState = ENTITY_STATE_NONE;
		this.currentState = ENTITY_STATE_NONE;
		this.setPosition(-200, -200);
		this.setSpeed(1024);
		this.charge = 0;
	}
	/**
	 * Filled by the static blocks below, which Java runs when the class is initialized, so both
	 * tables are ready before any constructor or method reads them.
	 */
	public static final int[] sin_tbl;
	public static final int[] tan_tbl;
	// angles are in quarter degrees (1440 = full circle), results scaled by 1024
	public int sin(int x) {
		// Reduces x into 0..1439 one full turn per pass, so the cost grows with |x| / 1440;
		// sin(-360) becomes 1080 and returns -1024.
		while (x < 0) {
			x += 1440;
		}
		while (x >= 1440) {
			x -= 1440;
		}
		// All four quadrants read the one-quadrant table: 361..720 mirrors around 360, 721..1080
		// negates, 1081..1439 mirrors and negates. For x = 900 this reads -sin_tbl[180] = -724.
		return x <= 360 ? sin_tbl[x] : x <= 720 ? sin_tbl[720 - x] : x <= 1080 ? -sin_tbl[x - 720] : -sin_tbl[1440 - x];
	}

	/**
	 * Inverse of cos in the same units: the input is scaled by 1024 and the result is in quarter
	 * degrees from 0 to 720. Inputs at or beyond 1024 or -1024 are clamped to 0 or 720.
	 */
	public int acos(int sin) {
		if (sin == 0) {
			return 360;
		}
		if (sin >= 1024) {
			return 0;
		} else if (sin <= -1024) {
			return 720;
		}
		// Only the magnitude is searched; the sign is applied at the end by mirroring the result
		// around 360.
		int s = sin < 0 ? -sin : sin;
		int l = 0;
		int r = 360;
		int h = 0;
		// The search keeps sin_tbl[l] < s < sin_tbl[r], which holds at l = 0 and r = 360 because
		// the early returns exclude 0 and the ends. When l and r become adjacent, h equals l, so
		// an input between two entries settles on the smaller one.
		while (l < r) {
			h = (l + r) >> 1;
			if (h == l || h == r) {
				break;
			}
			// Where the table repeats a value, an exact match may stop on any index of the run: s
			// = 1023 probes 180, 270, 315, 337 and 348, then stops at 354 and returns 6.
			if (sin_tbl[h] == s) {
				break;
			} else if (sin_tbl[h] > s) {
				r = h;
			} else {
				l = h;
			}
		}
		// A sine index h is a cosine angle of 360 - h, so s = 724 matches sin_tbl[180] and returns
		// 180, while -724 returns 540.
		h = 360 - h;;
		return sin < 0 ? 720 - h : h;
	}

	// tan_tbl[i] = tan(i quarter degrees) * 1024
	static {
		// Holds indices 0 to 359; a right angle is never looked up because atan2 handles x = 0
		// before the table. Index 0 keeps the default 0, and the binary search in atan2 relies on
		// the values rising with the index.
		tan_tbl = new int[360];
		tan_tbl[1] = 4;
		tan_tbl[2] = 8;
		tan_tbl[3] = 13;
		tan_tbl[4] = 17;
		tan_tbl[5] = 22;
		tan_tbl[6] = 26;
		tan_tbl[7] = 31;
		tan_tbl[8] = 35;
		tan_tbl[9] = 40;
		tan_tbl[10] = 44;
		tan_tbl[11] = 49;
		tan_tbl[12] = 53;
		tan_tbl[13] = 58;
		tan_tbl[14] = 62;
		tan_tbl[15] = 67;
		tan_tbl[16] = 71;
		tan_tbl[17] = 76;
		tan_tbl[18] = 80;
		tan_tbl[19] = 85;
		tan_tbl[20] = 89;
		tan_tbl[21] = 94;
		tan_tbl[22] = 98;
		tan_tbl[23] = 103;
		tan_tbl[24] = 107;
		tan_tbl[25] = 112;
		tan_tbl[26] = 116;
		tan_tbl[27] = 121;
		tan_tbl[28] = 125;
		tan_tbl[29] = 130;
		tan_tbl[30] = 134;
		tan_tbl[31] = 139;
		tan_tbl[32] = 143;
		tan_tbl[33] = 148;
		tan_tbl[34] = 153;
		tan_tbl[35] = 157;
		tan_tbl[36] = 162;
		tan_tbl[37] = 166;
		tan_tbl[38] = 171;
		tan_tbl[39] = 175;
		tan_tbl[40] = 180;
		tan_tbl[41] = 185;
		tan_tbl[42] = 189;
		tan_tbl[43] = 194;
		tan_tbl[44] = 199;
		tan_tbl[45] = 203;
		tan_tbl[46] = 208;
		tan_tbl[47] = 212;
		tan_tbl[48] = 217;
		tan_tbl[49] = 222;
		tan_tbl[50] = 227;
		tan_tbl[51] = 231;
		tan_tbl[52] = 236;
		tan_tbl[53] = 241;
		tan_tbl[54] = 245;
		tan_tbl[55] = 250;
		tan_tbl[56] = 255;
		tan_tbl[57] = 260;
		tan_tbl[58] = 264;
		tan_tbl[59] = 269;
		tan_tbl[60] = 274;
		tan_tbl[61] = 279;
		tan_tbl[62] = 283;
		tan_tbl[63] = 288;
		tan_tbl[64] = 293;
		tan_tbl[65] = 298;
		tan_tbl[66] = 303;
		tan_tbl[67] = 308;
		tan_tbl[68] = 313;
		tan_tbl[69] = 317;
		tan_tbl[70] = 322;
		tan_tbl[71] = 327;
		tan_tbl[72] = 332;
		tan_tbl[73] = 337;
		tan_tbl[74] = 342;
		tan_tbl[75] = 347;
		tan_tbl[76] = 352;
		tan_tbl[77] = 357;
		tan_tbl[78] = 362;
		tan_tbl[79] = 367;
		tan_tbl[80] = 372;
		tan_tbl[81] = 377;
		tan_tbl[82] = 382;
		tan_tbl[83] = 387;
		tan_tbl[84] = 393;
		tan_tbl[85] = 398;
		tan_tbl[86] = 403;
		tan_tbl[87] = 408;
		tan_tbl[88] = 413;
		tan_tbl[89] = 418;
		tan_tbl[90] = 424;
		tan_tbl[91] = 429;
		tan_tbl[92] = 434;
		tan_tbl[93] = 439;
		tan_tbl[94] = 445;
		tan_tbl[95] = 450;
		tan_tbl[96] = 455;
		tan_tbl[97] = 461;
		tan_tbl[98] = 466;
		tan_tbl[99] = 472;
		tan_tbl[100] = 477;
		tan_tbl[101] = 482;
		tan_tbl[102] = 488;
		tan_tbl[103] = 493;
		tan_tbl[104] = 499;
		tan_tbl[105] = 504;
		tan_tbl[106] = 510;
		tan_tbl[107] = 516;
		tan_tbl[108] = 521;
		tan_tbl[109] = 527;
		tan_tbl[110] = 533;
		tan_tbl[111] = 538;
		tan_tbl[112] = 544;
		tan_tbl[113] = 550;
		tan_tbl[114] = 555;
		tan_tbl[115] = 561;
		tan_tbl[116] = 567;
		tan_tbl[117] = 573;
		tan_tbl[118] = 579;
		tan_tbl[119] = 585;
		tan_tbl[120] = 591;
		tan_tbl[121] = 597;
		tan_tbl[122] = 603;
		tan_tbl[123] = 609;
		tan_tbl[124] = 615;
		tan_tbl[125] = 621;
		tan_tbl[126] = 627;
		tan_tbl[127] = 633;
		tan_tbl[128] = 639;
		tan_tbl[129] = 646;
		tan_tbl[130] = 652;
		tan_tbl[131] = 658;
		tan_tbl[132] = 664;
		tan_tbl[133] = 671;
		tan_tbl[134] = 677;
		tan_tbl[135] = 684;
		tan_tbl[136] = 690;
		tan_tbl[137] = 697;
		tan_tbl[138] = 703;
		tan_tbl[139] = 710;
		tan_tbl[140] = 717;
		tan_tbl[141] = 723;
		tan_tbl[142] = 730;
		tan_tbl[143] = 737;
		tan_tbl[144] = 743;
		tan_tbl[145] = 750;
		tan_tbl[146] = 757;
		tan_tbl[147] = 764;
		tan_tbl[148] = 771;
		tan_tbl[149] = 778;
		tan_tbl[150] = 785;
		tan_tbl[151] = 792;
		tan_tbl[152] = 800;
		tan_tbl[153] = 807;
		tan_tbl[154] = 814;
		tan_tbl[155] = 821;
		tan_tbl[156] = 829;
		tan_tbl[157] = 836;
		tan_tbl[158] = 844;
		tan_tbl[159] = 851;
		tan_tbl[160] = 859;
		tan_tbl[161] = 866;
		tan_tbl[162] = 874;
		tan_tbl[163] = 882;
		tan_tbl[164] = 890;
		tan_tbl[165] = 898;
		tan_tbl[166] = 905;
		tan_tbl[167] = 913;
		tan_tbl[168] = 922;
		tan_tbl[169] = 930;
		tan_tbl[170] = 938;
		tan_tbl[171] = 946;
		tan_tbl[172] = 954;
		tan_tbl[173] = 963;
		tan_tbl[174] = 971;
		tan_tbl[175] = 980;
		tan_tbl[176] = 988;
		tan_tbl[177] = 997;
		tan_tbl[178] = 1006;
		tan_tbl[179] = 1015;
		tan_tbl[180] = 1023;
		tan_tbl[181] = 1032;
		tan_tbl[182] = 1042;
		tan_tbl[183] = 1051;
		tan_tbl[184] = 1060;
		tan_tbl[185] = 1069;
		tan_tbl[186] = 1079;
		tan_tbl[187] = 1088;
		tan_tbl[188] = 1098;
		tan_tbl[189] = 1107;
		tan_tbl[190] = 1117;
		tan_tbl[191] = 1127;
		tan_tbl[192] = 1137;
		tan_tbl[193] = 1147;
		tan_tbl[194] = 1157;
		tan_tbl[195] = 1167;
		tan_tbl[196] = 1177;
		tan_tbl[197] = 1188;
		tan_tbl[198] = 1198;
		tan_tbl[199] = 1209;
		tan_tbl[200] = 1220;
		tan_tbl[201] = 1231;
		tan_tbl[202] = 1242;
		tan_tbl[203] = 1253;
		tan_tbl[204] = 1264;
		tan_tbl[205] = 1275;
		tan_tbl[206] = 1287;
		tan_tbl[207] = 1298;
		tan_tbl[208] = 1310;
		tan_tbl[209] = 1322;
		tan_tbl[210] = 1334;
		tan_tbl[211] = 1346;
		tan_tbl[212] = 1358;
		tan_tbl[213] = 1371;
		tan_tbl[214] = 1383;
		tan_tbl[215] = 1396;
		tan_tbl[216] = 1409;
		tan_tbl[217] = 1422;
		tan_tbl[218] = 1435;
		tan_tbl[219] = 1448;
		tan_tbl[220] = 1462;
		tan_tbl[221] = 1476;
		tan_tbl[222] = 1489;
		tan_tbl[223] = 1503;
		tan_tbl[224] = 1518;
		tan_tbl[225] = 1532;
		tan_tbl[226] = 1547;
		tan_tbl[227] = 1561;
		tan_tbl[228] = 1576;
		tan_tbl[229] = 1591;
		tan_tbl[230] = 1607;
		tan_tbl[231] = 1622;
		tan_tbl[232] = 1638;
		tan_tbl[233] = 1654;
		tan_tbl[234] = 1671;
		tan_tbl[235] = 1687;
		tan_tbl[236] = 1704;
		tan_tbl[237] = 1721;
		tan_tbl[238] = 1738;
		tan_tbl[239] = 1755;
		tan_tbl[240] = 1773;
		tan_tbl[241] = 1791;
		tan_tbl[242] = 1809;
		tan_tbl[243] = 1828;
		tan_tbl[244] = 1847;
		tan_tbl[245] = 1866;
		tan_tbl[246] = 1885;
		tan_tbl[247] = 1905;
		tan_tbl[248] = 1925;
		tan_tbl[249] = 1946;
		tan_tbl[250] = 1967;
		tan_tbl[251] = 1988;
		tan_tbl[252] = 2009;
		tan_tbl[253] = 2031;
		tan_tbl[254] = 2053;
		tan_tbl[255] = 2076;
		tan_tbl[256] = 2099;
		tan_tbl[257] = 2122;
		tan_tbl[258] = 2146;
		tan_tbl[259] = 2171;
		tan_tbl[260] = 2195;
		tan_tbl[261] = 2221;
		tan_tbl[262] = 2246;
		tan_tbl[263] = 2273;
		tan_tbl[264] = 2299;
		tan_tbl[265] = 2327;
		tan_tbl[266] = 2355;
		tan_tbl[267] = 2383;
		tan_tbl[268] = 2412;
		tan_tbl[269] = 2441;
		tan_tbl[270] = 2472;
		tan_tbl[271] = 2502;
		tan_tbl[272] = 2534;
		tan_tbl[273] = 2566;
		tan_tbl[274] = 2599;
		tan_tbl[275] = 2633;
		tan_tbl[276] = 2667;
		tan_tbl[277] = 2702;
		tan_tbl[278] = 2738;
		tan_tbl[279] = 2775;
		tan_tbl[280] = 2813;
		tan_tbl[281] = 2852;
		tan_tbl[282] = 2891;
		tan_tbl[283] = 2932;
		tan_tbl[284] = 2973;
		tan_tbl[285] = 3016;
		tan_tbl[286] = 3060;
		tan_tbl[287] = 3105;
		tan_tbl[288] = 3151;
		tan_tbl[289] = 3198;
		tan_tbl[290] = 3247;
		tan_tbl[291] = 3297;
		tan_tbl[292] = 3349;
		tan_tbl[293] = 3402;
		tan_tbl[294] = 3456;
		tan_tbl[295] = 3513;
		tan_tbl[296] = 3571;
		tan_tbl[297] = 3630;
		tan_tbl[298] = 3692;
		tan_tbl[299] = 3755;
		tan_tbl[300] = 3821;
		tan_tbl[301] = 3889;
		tan_tbl[302] = 3959;
		tan_tbl[303] = 4032;
		tan_tbl[304] = 4107;
		tan_tbl[305] = 4184;
		tan_tbl[306] = 4265;
		tan_tbl[307] = 4348;
		tan_tbl[308] = 4435;
		tan_tbl[309] = 4525;
		tan_tbl[310] = 4618;
		tan_tbl[311] = 4716;
		tan_tbl[312] = 4817;
		tan_tbl[313] = 4923;
		tan_tbl[314] = 5033;
		tan_tbl[315] = 5147;
		tan_tbl[316] = 5268;
		tan_tbl[317] = 5393;
		tan_tbl[318] = 5525;
		tan_tbl[319] = 5662;
		tan_tbl[320] = 5807;
		tan_tbl[321] = 5959;
		tan_tbl[322] = 6119;
		tan_tbl[323] = 6287;
		tan_tbl[324] = 6465;
		tan_tbl[325] = 6653;
		tan_tbl[326] = 6851;
		tan_tbl[327] = 7062;
		tan_tbl[328] = 7286;
		tan_tbl[329] = 7524;
		tan_tbl[330] = 7778;
		tan_tbl[331] = 8049;
		tan_tbl[332] = 8339;
		tan_tbl[333] = 8651;
		tan_tbl[334] = 8987;
		tan_tbl[335] = 9350;
		tan_tbl[336] = 9742;
		tan_tbl[337] = 10169;
		tan_tbl[338] = 10634;
		tan_tbl[339] = 11144;
		tan_tbl[340] = 11704;
		tan_tbl[341] = 12323;
		tan_tbl[342] = 13011;
		tan_tbl[343] = 13779;
		tan_tbl[344] = 14643;
		tan_tbl[345] = 15623;
		tan_tbl[346] = 16742;
		tan_tbl[347] = 18033;
		tan_tbl[348] = 19539;
		tan_tbl[349] = 21318;
		tan_tbl[350] = 23453;
		tan_tbl[351] = 26062;
		tan_tbl[352] = 29323;
		tan_tbl[353] = 33515;
		tan_tbl[354] = 39104;
		tan_tbl[355] = 46929;
		tan_tbl[356] = 58664;
		tan_tbl[357] = 78223;
		tan_tbl[358] = 117338;
		tan_tbl[359] = 234681;
	}

	static {
		// Holds 361 entries so the quarter-turn index 360 exists; index 0 keeps the default 0.
		// acos searches this table, so its values must not fall as the index rises.
		sin_tbl = new int[361];
		sin_tbl[1] = 4;
		sin_tbl[2] = 8;
		sin_tbl[3] = 13;
		sin_tbl[4] = 17;
		sin_tbl[5] = 22;
		sin_tbl[6] = 26;
		sin_tbl[7] = 31;
		sin_tbl[8] = 35;
		sin_tbl[9] = 40;
		sin_tbl[10] = 44;
		sin_tbl[11] = 49;
		sin_tbl[12] = 53;
		sin_tbl[13] = 58;
		sin_tbl[14] = 62;
		sin_tbl[15] = 66;
		sin_tbl[16] = 71;
		sin_tbl[17] = 75;
		sin_tbl[18] = 80;
		sin_tbl[19] = 84;
		sin_tbl[20] = 89;
		sin_tbl[21] = 93;
		sin_tbl[22] = 98;
		sin_tbl[23] = 102;
		sin_tbl[24] = 107;
		sin_tbl[25] = 111;
		sin_tbl[26] = 115;
		sin_tbl[27] = 120;
		sin_tbl[28] = 124;
		sin_tbl[29] = 129;
		sin_tbl[30] = 133;
		sin_tbl[31] = 138;
		sin_tbl[32] = 142;
		sin_tbl[33] = 146;
		sin_tbl[34] = 151;
		sin_tbl[35] = 155;
		sin_tbl[36] = 160;
		sin_tbl[37] = 164;
		sin_tbl[38] = 169;
		sin_tbl[39] = 173;
		sin_tbl[40] = 177;
		sin_tbl[41] = 182;
		sin_tbl[42] = 186;
		sin_tbl[43] = 191;
		sin_tbl[44] = 195;
		sin_tbl[45] = 199;
		sin_tbl[46] = 204;
		sin_tbl[47] = 208;
		sin_tbl[48] = 212;
		sin_tbl[49] = 217;
		sin_tbl[50] = 221;
		sin_tbl[51] = 225;
		sin_tbl[52] = 230;
		sin_tbl[53] = 234;
		sin_tbl[54] = 239;
		sin_tbl[55] = 243;
		sin_tbl[56] = 247;
		sin_tbl[57] = 252;
		sin_tbl[58] = 256;
		sin_tbl[59] = 260;
		sin_tbl[60] = 265;
		sin_tbl[61] = 269;
		sin_tbl[62] = 273;
		sin_tbl[63] = 277;
		sin_tbl[64] = 282;
		sin_tbl[65] = 286;
		sin_tbl[66] = 290;
		sin_tbl[67] = 295;
		sin_tbl[68] = 299;
		sin_tbl[69] = 303;
		sin_tbl[70] = 307;
		sin_tbl[71] = 312;
		sin_tbl[72] = 316;
		sin_tbl[73] = 320;
		sin_tbl[74] = 324;
		sin_tbl[75] = 329;
		sin_tbl[76] = 333;
		sin_tbl[77] = 337;
		sin_tbl[78] = 341;
		sin_tbl[79] = 346;
		sin_tbl[80] = 350;
		sin_tbl[81] = 354;
		sin_tbl[82] = 358;
		sin_tbl[83] = 362;
		sin_tbl[84] = 366;
		sin_tbl[85] = 371;
		sin_tbl[86] = 375;
		sin_tbl[87] = 379;
		sin_tbl[88] = 383;
		sin_tbl[89] = 387;
		sin_tbl[90] = 391;
		sin_tbl[91] = 395;
		sin_tbl[92] = 400;
		sin_tbl[93] = 404;
		sin_tbl[94] = 408;
		sin_tbl[95] = 412;
		sin_tbl[96] = 416;
		sin_tbl[97] = 420;
		sin_tbl[98] = 424;
		sin_tbl[99] = 428;
		sin_tbl[100] = 432;
		sin_tbl[101] = 436;
		sin_tbl[102] = 440;
		sin_tbl[103] = 444;
		sin_tbl[104] = 448;
		sin_tbl[105] = 452;
		sin_tbl[106] = 456;
		sin_tbl[107] = 460;
		sin_tbl[108] = 464;
		sin_tbl[109] = 468;
		sin_tbl[110] = 472;
		sin_tbl[111] = 476;
		sin_tbl[112] = 480;
		sin_tbl[113] = 484;
		sin_tbl[114] = 488;
		sin_tbl[115] = 492;
		sin_tbl[116] = 496;
		sin_tbl[117] = 500;
		sin_tbl[118] = 504;
		sin_tbl[119] = 508;
		sin_tbl[120] = 511;
		sin_tbl[121] = 515;
		sin_tbl[122] = 519;
		sin_tbl[123] = 523;
		sin_tbl[124] = 527;
		sin_tbl[125] = 531;
		sin_tbl[126] = 535;
		sin_tbl[127] = 538;
		sin_tbl[128] = 542;
		sin_tbl[129] = 546;
		sin_tbl[130] = 550;
		sin_tbl[131] = 553;
		sin_tbl[132] = 557;
		sin_tbl[133] = 561;
		sin_tbl[134] = 565;
		sin_tbl[135] = 568;
		sin_tbl[136] = 572;
		sin_tbl[137] = 576;
		sin_tbl[138] = 579;
		sin_tbl[139] = 583;
		sin_tbl[140] = 587;
		sin_tbl[141] = 590;
		sin_tbl[142] = 594;
		sin_tbl[143] = 598;
		sin_tbl[144] = 601;
		sin_tbl[145] = 605;
		sin_tbl[146] = 609;
		sin_tbl[147] = 612;
		sin_tbl[148] = 616;
		sin_tbl[149] = 619;
		sin_tbl[150] = 623;
		sin_tbl[151] = 626;
		sin_tbl[152] = 630;
		sin_tbl[153] = 633;
		sin_tbl[154] = 637;
		sin_tbl[155] = 640;
		sin_tbl[156] = 644;
		sin_tbl[157] = 647;
		sin_tbl[158] = 651;
		sin_tbl[159] = 654;
		sin_tbl[160] = 658;
		sin_tbl[161] = 661;
		sin_tbl[162] = 665;
		sin_tbl[163] = 668;
		sin_tbl[164] = 671;
		sin_tbl[165] = 675;
		sin_tbl[166] = 678;
		sin_tbl[167] = 681;
		sin_tbl[168] = 685;
		sin_tbl[169] = 688;
		sin_tbl[170] = 691;
		sin_tbl[171] = 695;
		sin_tbl[172] = 698;
		sin_tbl[173] = 701;
		sin_tbl[174] = 704;
		sin_tbl[175] = 708;
		sin_tbl[176] = 711;
		sin_tbl[177] = 714;
		sin_tbl[178] = 717;
		sin_tbl[179] = 720;
		sin_tbl[180] = 724;
		sin_tbl[181] = 727;
		sin_tbl[182] = 730;
		sin_tbl[183] = 733;
		sin_tbl[184] = 736;
		sin_tbl[185] = 739;
		sin_tbl[186] = 742;
		sin_tbl[187] = 745;
		sin_tbl[188] = 748;
		sin_tbl[189] = 751;
		sin_tbl[190] = 754;
		sin_tbl[191] = 757;
		sin_tbl[192] = 760;
		sin_tbl[193] = 763;
		sin_tbl[194] = 766;
		sin_tbl[195] = 769;
		sin_tbl[196] = 772;
		sin_tbl[197] = 775;
		sin_tbl[198] = 778;
		sin_tbl[199] = 781;
		sin_tbl[200] = 784;
		sin_tbl[201] = 787;
		sin_tbl[202] = 790;
		sin_tbl[203] = 792;
		sin_tbl[204] = 795;
		sin_tbl[205] = 798;
		sin_tbl[206] = 801;
		sin_tbl[207] = 804;
		sin_tbl[208] = 806;
		sin_tbl[209] = 809;
		sin_tbl[210] = 812;
		sin_tbl[211] = 815;
		sin_tbl[212] = 817;
		sin_tbl[213] = 820;
		sin_tbl[214] = 823;
		sin_tbl[215] = 825;
		sin_tbl[216] = 828;
		sin_tbl[217] = 831;
		sin_tbl[218] = 833;
		sin_tbl[219] = 836;
		sin_tbl[220] = 838;
		sin_tbl[221] = 841;
		sin_tbl[222] = 843;
		sin_tbl[223] = 846;
		sin_tbl[224] = 848;
		sin_tbl[225] = 851;
		sin_tbl[226] = 853;
		sin_tbl[227] = 856;
		sin_tbl[228] = 858;
		sin_tbl[229] = 861;
		sin_tbl[230] = 863;
		sin_tbl[231] = 866;
		sin_tbl[232] = 868;
		sin_tbl[233] = 870;
		sin_tbl[234] = 873;
		sin_tbl[235] = 875;
		sin_tbl[236] = 877;
		sin_tbl[237] = 880;
		sin_tbl[238] = 882;
		sin_tbl[239] = 884;
		sin_tbl[240] = 886;
		sin_tbl[241] = 889;
		sin_tbl[242] = 891;
		sin_tbl[243] = 893;
		sin_tbl[244] = 895;
		sin_tbl[245] = 897;
		sin_tbl[246] = 899;
		sin_tbl[247] = 902;
		sin_tbl[248] = 904;
		sin_tbl[249] = 906;
		sin_tbl[250] = 908;
		sin_tbl[251] = 910;
		sin_tbl[252] = 912;
		sin_tbl[253] = 914;
		sin_tbl[254] = 916;
		sin_tbl[255] = 918;
		sin_tbl[256] = 920;
		sin_tbl[257] = 922;
		sin_tbl[258] = 924;
		sin_tbl[259] = 926;
		sin_tbl[260] = 928;
		sin_tbl[261] = 929;
		sin_tbl[262] = 931;
		sin_tbl[263] = 933;
		sin_tbl[264] = 935;
		sin_tbl[265] = 937;
		sin_tbl[266] = 939;
		sin_tbl[267] = 940;
		sin_tbl[268] = 942;
		sin_tbl[269] = 944;
		sin_tbl[270] = 946;
		sin_tbl[271] = 947;
		sin_tbl[272] = 949;
		sin_tbl[273] = 951;
		sin_tbl[274] = 952;
		sin_tbl[275] = 954;
		sin_tbl[276] = 955;
		sin_tbl[277] = 957;
		sin_tbl[278] = 959;
		sin_tbl[279] = 960;
		sin_tbl[280] = 962;
		sin_tbl[281] = 963;
		sin_tbl[282] = 965;
		sin_tbl[283] = 966;
		sin_tbl[284] = 968;
		sin_tbl[285] = 969;
		sin_tbl[286] = 971;
		sin_tbl[287] = 972;
		sin_tbl[288] = 973;
		sin_tbl[289] = 975;
		sin_tbl[290] = 976;
		sin_tbl[291] = 977;
		sin_tbl[292] = 979;
		sin_tbl[293] = 980;
		sin_tbl[294] = 981;
		sin_tbl[295] = 983;
		sin_tbl[296] = 984;
		sin_tbl[297] = 985;
		sin_tbl[298] = 986;
		sin_tbl[299] = 987;
		sin_tbl[300] = 989;
		sin_tbl[301] = 990;
		sin_tbl[302] = 991;
		sin_tbl[303] = 992;
		sin_tbl[304] = 993;
		sin_tbl[305] = 994;
		sin_tbl[306] = 995;
		sin_tbl[307] = 996;
		sin_tbl[308] = 997;
		sin_tbl[309] = 998;
		sin_tbl[310] = 999;
		sin_tbl[311] = 1000;
		sin_tbl[312] = 1001;
		sin_tbl[313] = 1002;
		sin_tbl[314] = 1003;
		sin_tbl[315] = 1004;
		sin_tbl[316] = 1005;
		sin_tbl[317] = 1006;
		sin_tbl[318] = 1006;
		sin_tbl[319] = 1007;
		sin_tbl[320] = 1008;
		sin_tbl[321] = 1009;
		sin_tbl[322] = 1009;
		sin_tbl[323] = 1010;
		sin_tbl[324] = 1011;
		sin_tbl[325] = 1012;
		sin_tbl[326] = 1012;
		sin_tbl[327] = 1013;
		sin_tbl[328] = 1014;
		sin_tbl[329] = 1014;
		sin_tbl[330] = 1015;
		sin_tbl[331] = 1015;
		sin_tbl[332] = 1016;
		sin_tbl[333] = 1016;
		sin_tbl[334] = 1017;
		sin_tbl[335] = 1017;
		sin_tbl[336] = 1018;
		sin_tbl[337] = 1018;
		sin_tbl[338] = 1019;
		sin_tbl[339] = 1019;
		sin_tbl[340] = 1020;
		sin_tbl[341] = 1020;
		sin_tbl[342] = 1020;
		sin_tbl[343] = 1021;
		sin_tbl[344] = 1021;
		sin_tbl[345] = 1021;
		sin_tbl[346] = 1022;
		sin_tbl[347] = 1022;
		sin_tbl[348] = 1022;
		sin_tbl[349] = 1022;
		sin_tbl[350] = 1023;
		sin_tbl[351] = 1023;
		sin_tbl[352] = 1023;
		sin_tbl[353] = 1023;
		sin_tbl[354] = 1023;
		sin_tbl[355] = 1023;
		sin_tbl[356] = 1023;
		sin_tbl[357] = 1023;
		sin_tbl[358] = 1023;
		sin_tbl[359] = 1023;
		sin_tbl[360] = 1024;
	}
	/**
	 * Uses cos(x) = sin(right angle - x) with 360 as the right angle: cos(0) = sin(360) = 1024 and
	 * cos(720) = sin(-360) = -1024.
	 */
	public int cos(int x) {
		return sin(360 - x);
	}

	/**
	 * Does nothing here; tickAnimation calls it once on each state switch, after charge is zeroed,
	 * so an override can set up the new state.
	 */
	public void setState(byte newState) {
	}

	/**
	 * Does nothing here; tickAnimation calls it every frame with currentState, before charge is
	 * incremented and before the screen fields are refreshed.
	 */
	public void update(byte state) {
	}

	/**
	 * Empty here, as is loadResources; no method of this class calls either.
	 */
	public void unload() {
	}
	public void loadResources() {
	}

	/**
	 * Only records the request; currentState, charge and setState stay untouched until
	 * tickAnimation runs, and several calls in one frame leave only the last value.
	 */
	public void changeState(byte newState) {
		this.m_nextState = newState;
	}

	/**
	 * A state requested through changeState is applied here at the start of the next tickAnimation, so a change
	 * requested inside update takes effect on the following frame. The timer is zeroed before
	 * setState, so the first update in a new state sees 0. Setting the state already in force
	 * neither re-enters it nor resets the timer.
	 */
	public void tickAnimation() {
		if (this.m_nextState != this.currentState) {
			this.charge = 0;
			this.currentState = this.m_nextState;
			this.setState(this.currentState);
		}
		// The screen fields are computed after update, so any move update makes shows in posX and
		// posY in the same frame.
		this.update(this.currentState);
		// charge is a short and wraps to negative after 32767 frames in one state.
		++this.charge;

		// The >> 10 shift rounds toward minus infinity, so a worldX of -1 gives -1 rather than 0,
		// and the (short) casts keep only the low 16 bits of the scaled result.
		this.mapX = (short) GameCanvas.scaleWidth(this.worldX >> 10);
		this.mapY = (short) GameCanvas.scaleHeight(this.worldY >> 10);
		this.posX = this.mapX;
		this.posY = (short) GameCanvas.offsetY(this.mapY);
	}

	/**
	 * Also sets the destination to the same point, so isReady reports arrival at once. m_speed_x
	 * and m_speed_y keep their old values, but isReady adds them only while position and
	 * destination differ. x << 10 is exact only for |x| below 2^21.
	 */
	public void setPosition(int x, int y) {
		this.worldX = x << 10;
		this.m_des_x = this.worldX;
		this.worldY = y << 10;
		this.m_des_y = this.worldY;
	}
	/**
	 * Speed components are recomputed from the current position. If worldX or worldY changes later
	 * without another moveTo or setSpeed, the direction is stale.
	 */
	public void moveTo(int x, int y) {
		this.m_des_x = x << 10;
		this.m_des_y = y << 10;
		this.setSpeed_i();
	}
	/**
	 * Stores the magnitude and redoes the split for the current destination; while at the
	 * destination, as after the constructor, both components become 0.
	 */
	public void setSpeed(int s) {
		this.m_speed = s;
		this.setSpeed_i();
	}
	/**
	 * Splits m_speed along the angle from the position to the destination. For a destination 5
	 * units to the left, ox = -5120, atan2 gives 720, cos is -1024 and sin is 0, so at speed 1024
	 * m_speed_x = -1024 and the y axis is snapped because its step is 0.
	 */
	public void setSpeed_i() {
		if (this.worldX == this.m_des_x && this.worldY == this.m_des_y) {
			this.m_speed_y = this.m_speed_x = 0;
		} else {
			int ox = this.m_des_x - this.worldX;
			int oy = this.m_des_y - this.worldY;
			int a = this.atan2(oy, ox);
			// m_speed is the step length per isReady() call in 1/1024 units. At 1024 and 45 degrees,
			// cos gives 724, so each axis steps 724.
			this.m_speed_x = this.m_speed * this.cos(a) >> 10;
			this.m_speed_y = this.m_speed * this.sin(a) >> 10;
			// A component that rounds to zero would never close its gap in isReady(), so that axis is
			// snapped straight to the destination. Because >> rounds toward minus infinity, a
			// small negative product gives -1 rather than 0 and is not snapped.
			if (this.m_speed_x == 0) {
				this.worldX = this.m_des_x;
			}
			if (this.m_speed_y == 0) {
				this.worldY = this.m_des_y;
			}
		}
	}

	/**
	 * Advances one step per call and returns true only when a call finds the position already at
	 * the destination, so the call that lands returns false and the next returns true. With a gap
	 * of 2000 on x and m_speed_x = 1024, the calls return false, false (clamped onto the target),
	 * then true.
	 */
	public boolean isReady() {
		boolean ret = false;
		if (this.worldX != this.m_des_x || this.worldY != this.m_des_y) {
			this.worldX += this.m_speed_x;
			this.worldY += this.m_speed_y;
			// Each axis clamps on the side given by the sign of its speed, so the last step stops
			// exactly on the destination instead of passing it.
			if (this.m_speed_x < 0) {
				if (this.worldX < this.m_des_x) {
					this.worldX = this.m_des_x;
				}
			} else {
				if (this.worldX > this.m_des_x) {
					this.worldX = this.m_des_x;
				}
			}
			if (this.m_speed_y < 0) {
				if (this.worldY < this.m_des_y) {
					this.worldY = this.m_des_y;
				}
			} else {
				if (this.worldY > this.m_des_y) {
					this.worldY = this.m_des_y;
				}
			}
		} else {
			ret = true;
		}
		return ret;
	}

	/**
	 * Returns the angle of (x, y) in quarter degrees from 0 to 1439 by searching tan_tbl with the
	 * first-quadrant ratio; vertical directions bypass the table, and (0, 0) gives 0.
	 */
	public int atan2(int y, int x) {
		int d = 0;
		if (x == 0) {
			if (y == 0) {
				return 0;
			} else {
				return y > 0 ? 360 : 1080;
			}
		}
		int ay = y < 0 ? -y : y;
		int ax = x < 0 ? -x : x;

		// k is |y| / |x| scaled by 1024 and truncated, so y = x gives k = 1024; the shift stays
		// within int only while |y| is below 2^21.
		int k = ay << 10;
		k = k / ax;
		// Ratios at or above the last entry give 359, just under a right angle, and k = 0 (y much
		// smaller than x, or y = 0) gives 0.
		if (k >= tan_tbl[359]) {
			d = 359;
		} else if (k > tan_tbl[0]) {
			int l = 0;
			int r = 359;
			int h = 0;
			// Uses the same adjacent-bound search as acos and keeps the lower index: k = 1024
			// falls between tan_tbl[180] = 1023 and tan_tbl[181] = 1032, and the search ends with
			// d = 180.
			while (l < r) {
				h = (l + r) >> 1;
				if (h == l || h == r) {
					d = h;
					break;
				}
				if (tan_tbl[h] == k) {
					d = h;
					break;
				} else if (tan_tbl[h] > k) {
					r = h;
				} else {
					l = h;
				}
			}
		} else {
			d = 0;
		}
		// map the first-quadrant angle to the quadrant of (x, y)
		if (x < 0) {
			// With x < 0 the result lies between 360 and 1080: d = 180 becomes 900 when y < 0 and
			// 540 otherwise, and y = 0 gives 720.
			if (y < 0) {
				d += 360 * 2;
			} else {
				d = 720 - d;
			}
		} else {
			// With x > 0 and y < 0 the angle is reflected below the axis, so d = 180 becomes 1260;
			// x > 0 with y = 0 keeps 0.
			if (y < 0) {
				d = 360 * 4 - d;
			}
		}
		return d;
	}

	/**
	 * Empty in this class; tickAnimation does not call it.
	 */
	public void draw(Graphics g) {
	}

	/**
	 * Reads only the static Hero.state, not this object, and is true for exactly the values 5, 6
	 * and 8.
	 */
	public boolean isPlayerInRange() {
		return Hero.state == 5 || Hero.state == 6 || Hero.state == 8;
	}

	/**
	 * Acts on Hero alone through Hero.hop; no field of this object changes.
	 */
	public void startAttack() {
		Hero.hop();
	}

	/**
	 * Removes nothing itself; it returns true once enemy.posY, passed through
	 * GameCanvas.scaleHeight and then offsetY, is strictly greater than GameConfig.screenHeight,
	 * so a value equal to the height gives false.
	 */
	public boolean removeIfDone(Monster enemy) {
		return GameCanvas.offsetY(GameCanvas.scaleHeight(enemy.posY)) > GameConfig.screenHeight;
	}

	/**
	 * Always -1 in this class.
	 */
	public int findHitCell() {
		return -1;
	}

	/**
	 * Only mode 10 passes here. The attack modes reach onPlayerHit only through a direct
	 * call.
	 */
	public void retreat() {
		if (Hero.state == 10) {
			this.onPlayerHit();
		}
	}

	/**
	 * Accepts the three attack modes from isPlayerInRange plus mode 10. It moves the character
	 * to mode 11 with its frame counter reset and sets Hero.nextState to the same value.
	 */
	public void onPlayerHit() {
		// Any other Hero.state, including 11 itself, leaves all three Hero fields unchanged, so a
		// repeated call does not reset stateFrame again.
		if (Hero.state == 5
				|| Hero.state == 6
				|| Hero.state == 10
				|| Hero.state == 8) {
			Hero.stateFrame = 0;
			Hero.state = 11;
			Hero.nextState = Hero.state;
		}
	}
}
