/*
 * Holds the game's Chinese text as public static fields. These include menu and status words run
 * together in single strings, digit strings, stage names, hints, payment prompt fragments, story
 * chapters and stage introductions, plus mutable string fields. No method is declared, so all text
 * is read or replaced through the fields directly.
 */
package game.code;

public class GameText {
   /**
    * Words are joined with no separator and some characters repeat, so the labels cannot be split
    * back out by a delimiter.
    */
   public static String menuLabels = "进入游戏本地排行榜设置帮助关于退出中心积分单社区是否删除所有数据确定音乐效振动模拟键开操作说明角色特技喜美懒羊潇洒哥主菜.回到重新挑战暂停统计Q?时间总秘境蜂皇黑魔现荷塘蛙戏潮蟹逞狂扶摇直上深海遗村沙漠王国鸡爪之巅下篇喜美懒羊潇洒哥更多游戏免费上传社区Q选择结束累计大小";
   public static String statusMessages = "上下篇秘境蜂皇黑魔重现荷塘蛙戏潮蟹逞狂扶摇直深海遗村沙漠王国鸡爪之巅通关失败了奖励新纪录0123456789!生命时间到";
   /**
    * Each digit sits at the index equal to its value, so '7' is at index 7 and the colon is at
    * index 10.
    */
   public static String digitChars = "0123456789:";
   /**
    * Same layout as digitChars, with 'x' at index 10 in place of the colon.
    */
   public static String digitCharsWithX = "0123456789x";
   public static String pendingText = "";
   /**
    * Eight stage names; introLines below also has eight entries.
    */
   public static String[] mapNames = new String[]{"秘境蜂皇", "黑魔重现", "荷塘蛙戏", "潮蟹逞狂", "扶摇直上", "深海遗村", "沙漠王国", "鸡爪之巅"};
   public static String retryHint = "之前关卡中吃到的勋章数不够理想哦，再多挑战几次吧！";
   public static String collectHint = "注意，游戏中散落着许多勋章，拿到50枚以上即可完成本关的收集任务！";
   public static String stageLockHint = "您的勋章数没有超过50！每一关都拿到50枚以上的勋章，才能挑战最终关卡！";
   public static String unlockHint = "您的勋章数超过50了！每一关都拿到50枚以上的勋章，才能挑战最终关卡！";
   public static String finalStageHint = "每一关都拿到50枚以上的勋章，才能挑战最终关卡！";
   public static String orientationHint = "应用程序不支持该画面方向的显示，请旋转您的手机至正确方向。";
   /**
    * Eight fragments; every one after the first begins mid-sentence, so none reads as a full
    * prompt on its own.
    */
   public static String[] smsPayPrompts = new String[]{"您想与羊羊们一起在古古怪界继续冒险吗？只需付费", "元，需发送", "条短信，", "元/条（不含通信费）就可以激活本游戏，还等什么？", "后面还有更多个性丰富的角色在等着您。", "当前发送第", "条短信收费", "元（不含通信费）。左键购买，右键返回。"};
   public static String inputBuffer = "";
   public static String outputBuffer = "";
   public static String nameBuffer = "";
   public static String scoreBuffer = "";
   public static String tipBuffer = "";
   /**
    * Both slots are null until assigned, unlike the buffers above, which start as empty strings.
    */
   public static String[] pendingTexts = new String[2];
   /**
    * Nine chapters, one more than mapNames, each holding four or five lines.
    */
   public static String[][] storyChapters = new String[][]{{"灰太狼在他的第281次进攻中使用了威力巨大的阴离子光球。", "喜羊羊从村长处拿到阳离子光球与灰太狼对抗，", "阴阳两股力量互相冲击，将大家带到了古古怪界。", "在风景如画的异世界中，羊羊们发现了一只巨大的蛋，", "却不知这是恶魔的封印，因此触怒了蜜蜂国的居民。"}, {"原来那白色巨蛋名叫潇洒哥，被他封印的恶魔名叫黑大帅。", "而灰太狼竟然误打误撞之下揭开封印，放出了黑大帅。", "在强大的魔力面前，居民被奴役，植物被腐蚀，", "蜜蜂国的天空被邪恶所占据。"}, {"黑大帅出乎意料地被打败，只得抱头鼠窜，找地方休养生息。", "羊羊们一路追踪，意外地闯入了荷花池中的巨蛙村。", "这里的居民身型巨大，而且对羊羊们充满警惕。", "是敌是友？大家要面临巨蛙长老的考验。"}, {"一波方平，一波又起。", "刚消除了巨蛙的敌意，羊羊们又被卷入巨蛙与招潮蟹的战争。", "对方也不似坏人，却不知为何怒气冲冲地杀了过来，", "这次的战场则是用莲藕搭起的巨大栅栏。"}, {"原来这场争斗是黑大帅和灰太狼的阴谋。", "灰太狼一直躲在云层上面，心怀不轨地窥视着这一切。", "现在，敌人是谁已经很明确了！", "巨蟹们像叠罗汉一样，一层层地搭起云梯，", "大家齐心协力，向云端的灰太狼发起进攻。"}, {"灰太狼暂时的失败并没有让事情得到解决，", "羊羊们在古古怪界的冒险仍将继续。", "在冰天雪地中，一群企鹅出现在大家面前，", "为了抵达企鹅村，大家要穿越未知的深海。"}, {"终于得到了确切的消息，黑大帅躲藏在沙漠中的兔子王国。", "当羊羊们进入沙漠后，却遇到了意外的难题。", "原来眼前的敌人恰恰是兔子国的国王。", "与邪恶力量对抗，需要借助光明道具，", "而兔子国王为了自己的野心，竟要把它据为己有。"}, {"决战在即，而敌方形势却发生了突变。", "黑大帅在与灰太狼的一次内讧中，竟被灰太狼吸光了法力。", "狡诈的头脑加上邪恶的法力，使灰太狼变得无比强大。", "众羊最终要面对的，果然还是那位宿敌。"}, {"灰太狼最终还是被打败了。", "邪恶被净化，古古怪界恢复了过去的和平和美丽，", "羊羊们也成了拯救世界的英雄。", "但是大家知道，灰太狼不会就此罢手。", "大家知道，他还会再回来的…"}};
   public static String[] introLines = new String[]{"初到异世界，恍如仙境的美景让人充满期待！", "夜色中的黑色身影散发着邪恶的气场，强敌出现了！", "祥和宁静的荷花池中居住着巨蛙一族，连蝌蚪都与羊一般大！", "荷花池畔展开了激烈的战斗，招潮蟹的体型丝毫不输巨蛙！", "天高气爽，云端上站着灰太狼！大家向上冲啊！", "在蔚蓝无尽的海水中，踏着企鹅兄弟往上跳吧！", "漫漫黄沙中有什么？一个王国，兔子王国！", "最终战场是鸡爪山！活用你磨练多时的跳跃技巧，打败灰太狼！"};
}
