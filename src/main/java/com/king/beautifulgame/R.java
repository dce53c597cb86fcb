package com.king.beautifulgame;

public final class R {
    public static final class string{
        public static final int app_name=0x7f0e0045;
    }
    public static final class mipmap {

        public static final int bet_20_image_default = 0x7f0c0029;
        public static final int bet_x100 = 0x7f0c002a;
        public static final int bet_x1000 = 0x7f0c002b;
        public static final int bet_x10000 = 0x7f0c002c;
        public static final int bet_x10000_dark = 0x7f0c002d;
        public static final int bet_x1000_dark = 0x7f0c002e;
        public static final int bet_x100_dark = 0x7f0c002f;
        public static final int bet_x20 = 0x7f0c0030;
        public static final int bet_x20_dark = 0x7f0c0031;
    }


    public static final class drawable {

        public static final int poker_10_black = 0x7f07027e;
        public static final int poker_10_red = 0x7f07027f;
        public static final int poker_2_black = 0x7f070280;
        public static final int poker_2_red = 0x7f070281;
        public static final int poker_3_black = 0x7f070282;
        public static final int poker_3_red = 0x7f070283;
        public static final int poker_4_black = 0x7f070284;
        public static final int poker_4_red = 0x7f070285;
        public static final int poker_5_black = 0x7f070286;
        public static final int poker_5_red = 0x7f070287;
        public static final int poker_6_black = 0x7f070288;
        public static final int poker_6_red = 0x7f070289;
        public static final int poker_7_black = 0x7f07028a;
        public static final int poker_7_red = 0x7f07028b;
        public static final int poker_8_black = 0x7f07028c;
        public static final int poker_8_red = 0x7f07028d;
        public static final int poker_9_black = 0x7f07028e;
        public static final int poker_9_red = 0x7f07028f;
        public static final int poker_a_black = 0x7f070290;
        public static final int poker_a_red = 0x7f070291;

        public static final int poker_club = 0x7f070292;
        public static final int poker_club_j = 0x7f070293;
        public static final int poker_club_k = 0x7f070294;
        public static final int poker_club_q = 0x7f070295;

        public static final int poker_diamond = 0x7f070296;
        public static final int poker_diamond_j = 0x7f070297;
        public static final int poker_diamond_k = 0x7f070298;
        public static final int poker_diamond_q = 0x7f070299;

        public static final int poker_heart = 0x7f07029a;
        public static final int poker_heart_j = 0x7f07029b;
        public static final int poker_heart_k = 0x7f07029c;
        public static final int poker_heart_q = 0x7f07029d;

        public static final int poker_j_black = 0x7f07029e;
        public static final int poker_j_red = 0x7f07029f;
        public static final int poker_k_black = 0x7f0702a0;
        public static final int poker_k_red = 0x7f0702a1;
        public static final int poker_q_black = 0x7f0702a2;
        public static final int poker_q_red = 0x7f0702a3;

        public static final int poker_spade = 0x7f0702a4;
        public static final int poker_spade_j = 0x7f0702a5;
        public static final int poker_spade_k = 0x7f0702a6;
        public static final int poker_spade_q = 0x7f0702a7;
    }

}
