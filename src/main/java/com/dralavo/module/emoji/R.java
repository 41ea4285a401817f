package com.dralavo.module.emoji;

/**
 * noinspection ALL
 */
public final class R {
    private R() {
    }

    public static final class drawable {

        public static final int emoji_angry = 2131231272;

        public static final int emoji_applaud = 2131231273;

        public static final int emoji_arrogant = 2131231274;

        public static final int emoji_awkward_laugh = 2131231275;

        public static final int emoji_bad_luck = 2131231276;

        public static final int emoji_beat_you = 2131231277;

        public static final int emoji_beer = 2131231278;

        public static final int emoji_birthday_cake = 2131231279;

        public static final int emoji_blown_kiss = 2131231280;

        public static final int emoji_blush = 2131231281;

        public static final int emoji_bomb = 2131231282;

        public static final int emoji_bravo = 2131231283;

        public static final int emoji_bye = 2131231284;

        public static final int emoji_cheerful = 2131231285;

        public static final int emoji_clap = 2131231286;

        public static final int emoji_coffee_time = 2131231287;

        public static final int emoji_come_here = 2131231288;

        public static final int emoji_concerned = 2131231289;

        public static final int emoji_confused = 2131231290;

        public static final int emoji_cry_laugh = 2131231291;

        public static final int emoji_crying = 2131231292;

        public static final int emoji_curse = 2131231293;

        public static final int emoji_cut_throuat = 2131231294;

        public static final int emoji_dazed = 2131231295;

        public static final int emoji_despise = 2131231296;

        public static final int emoji_embarrassed = 2131231297;

        public static final int emoji_eye_rolling = 2131231298;

        public static final int emoji_eyeroll = 2131231299;

        public static final int emoji_facepalm = 2131231300;

        public static final int emoji_faint = 2131231301;

        public static final int emoji_fear = 2131231302;

        public static final int emoji_finger_heart = 2131231303;

        public static final int emoji_fist = 2131231304;

        public static final int emoji_fistbump = 2131231305;

        public static final int emoji_flirt = 2131231306;

        public static final int emoji_frown = 2131231307;

        public static final int emoji_gaze = 2131231308;

        public static final int emoji_gift = 2131231309;

        public static final int emoji_giggle = 2131231310;

        public static final int emoji_good_night = 2131231311;

        public static final int emoji_grimace = 2131231312;

        public static final int emoji_grimacing = 2131231313;

        public static final int emoji_grin_face = 2131231314;

        public static final int emoji_hahah = 2131231315;

        public static final int emoji_handshake = 2131231316;

        public static final int emoji_heart_broken = 2131231317;

        public static final int emoji_heart_eyes = 2131231318;

        public static final int emoji_hmm = 2131231319;

        public static final int emoji_hmph_left = 2131231320;

        public static final int emoji_hmph_right = 2131231321;

        public static final int emoji_hug = 2131231322;

        public static final int emoji_i_dare_you = 2131231323;

        public static final int emoji_in_love = 2131231324;

        public static final int emoji_innocent = 2131231325;

        public static final int emoji_kiss = 2131231326;

        public static final int emoji_kitty = 2131231327;

        public static final int emoji_laugh = 2131231328;

        public static final int emoji_leave_me_alone = 2131231329;

        public static final int emoji_leisure = 2131231330;

        public static final int emoji_lips = 2131231331;

        public static final int emoji_lipstick = 2131231332;

        public static final int emoji_listening_to_music = 2131231333;

        public static final int emoji_look = 2131231334;

        public static final int emoji_love = 2131231335;

        public static final int emoji_melon = 2131231336;

        public static final int emoji_money = 2131231337;

        public static final int emoji_ok = 2131231338;

        public static final int emoji_panic = 2131231339;

        public static final int emoji_party = 2131231340;

        public static final int emoji_pick_nose = 2131231341;

        public static final int emoji_pig = 2131231342;

        public static final int emoji_pout = 2131231343;

        public static final int emoji_puppy_eyes = 2131231344;

        public static final int emoji_rainbow_vomit = 2131231345;

        public static final int emoji_right = 2131231346;

        public static final int emoji_rose = 2131231347;

        public static final int emoji_sad = 2131231348;

        public static final int emoji_salute = 2131231349;

        public static final int emoji_scream = 2131231350;

        public static final int emoji_sexy = 2131231351;

        public static final int emoji_shh = 2131231352;

        public static final int emoji_shock = 2131231353;

        public static final int emoji_shut_up = 2131231354;

        public static final int emoji_shy = 2131231355;

        public static final int emoji_sick = 2131231356;

        public static final int emoji_silly_face = 2131231357;

        public static final int emoji_simper = 2131231358;

        public static final int emoji_sinister_smile = 2131231359;

        public static final int emoji_skull = 2131231360;

        public static final int emoji_slap = 2131231361;

        public static final int emoji_sleepy = 2131231362;

        public static final int emoji_sly = 2131231363;

        public static final int emoji_smile = 2131231364;

        public static final int emoji_smirk = 2131231365;

        public static final int emoji_smokie = 2131231366;

        public static final int emoji_sniffle = 2131231367;

        public static final int emoji_speechless = 2131231368;

        public static final int emoji_spit = 2131231369;

        public static final int emoji_spit_blood = 2131231370;

        public static final int emoji_stool = 2131231371;

        public static final int emoji_strong = 2131231372;

        public static final int emoji_stunned = 2131231373;

        public static final int emoji_sun = 2131231374;

        public static final int emoji_surprised = 2131231375;

        public static final int emoji_sweating = 2131231376;

        public static final int emoji_tearing = 2131231377;

        public static final int emoji_tears_running = 2131231378;

        public static final int emoji_thanks = 2131231379;

        public static final int emoji_thumb_up = 2131231380;

        public static final int emoji_thumbs_down = 2131231381;

        public static final int emoji_tired = 2131231382;

        public static final int emoji_to_the_left = 2131231383;

        public static final int emoji_to_the_right = 2131231384;

        public static final int emoji_touch_head = 2131231385;

        public static final int emoji_unamused_face = 2131231386;

        public static final int emoji_victory = 2131231387;

        public static final int emoji_watching = 2131231388;

        public static final int emoji_wave = 2131231389;

        public static final int emoji_weeping = 2131231390;

        public static final int emoji_wilt = 2131231391;

        public static final int emoji_wink = 2131231392;

        public static final int emoji_wipe_sweat = 2131231393;

        public static final int emoji_witty = 2131231394;

        public static final int emoji_work_hard = 2131231395;

        public static final int emoji_wow = 2131231396;

        public static final int emoji_yawn = 2131231397;

        public static final int emoji_yeah = 2131231398;

        private drawable() {
        }
    }
}
