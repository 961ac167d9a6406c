package com.ea.sdk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int icon=0x7f020000;
        public static final int logo=0x7f020001;
    }
    public static final class id {
        public static final int activate=0x7f060002;
        public static final int activation_note=0x7f060001;
        public static final int back=0x7f060007;
        public static final int item1_note=0x7f060003;
        public static final int item1_purchase=0x7f060004;
        public static final int item2_note=0x7f060005;
        public static final int item2_purchase=0x7f060006;
        public static final int splash=0x7f060008;
        public static final int tips=0x7f060000;
    }
    public static final class layout {
        public static final int main=0x7f030000;
        public static final int splash=0x7f030001;
    }
    public static final class raw {
        public static final int amb_birds_chirping_1=0x7f040000;
        public static final int amb_birds_chirping_2=0x7f040001;
        public static final int amb_birds_chirping_3=0x7f040002;
        public static final int amb_birds_chirping_4=0x7f040003;
        public static final int amb_birds_chirping_5=0x7f040004;
        public static final int amb_birds_chirping_6=0x7f040005;
        public static final int amb_birds_chirping_7=0x7f040006;
        public static final int amb_traffic_bkg_1=0x7f040007;
        public static final int amb_traffic_bkg_2=0x7f040008;
        public static final int amb_traffic_bkg_3=0x7f040009;
        public static final int amb_traffic_bkg_4=0x7f04000a;
        public static final int amb_traffic_bkg_5=0x7f04000b;
        public static final int bird1=0x7f04000c;
        public static final int bird2=0x7f04000d;
        public static final int bird3=0x7f04000e;
        public static final int bird_long=0x7f04000f;
        public static final int dog_bark1=0x7f040010;
        public static final int dog_bark2=0x7f040011;
        public static final int door_ring=0x7f040012;
        public static final int female_0=0x7f040013;
        public static final int female_1=0x7f040014;
        public static final int female_2=0x7f040015;
        public static final int male_0=0x7f040016;
        public static final int male_1=0x7f040017;
        public static final int male_2=0x7f040018;
        public static final int menu=0x7f040019;
        public static final int traffic_noise1=0x7f04001a;
        public static final int ui_back=0x7f04001b;
        public static final int ui_navigate=0x7f04001c;
        public static final int ui_select=0x7f04001d;
        public static final int ui_toggle=0x7f04001e;
        public static final int walking=0x7f04001f;
    }
    public static final class string {
        public static final int app_name=0x7f050000;
        public static final int back=0x7f050003;
        public static final int billing_note=0x7f050005;
        public static final int check=0x7f05000a;
        public static final int clear=0x7f05000d;
        public static final int exit=0x7f050004;
        public static final int item1=0x7f050008;
        public static final int item2=0x7f050009;
        public static final int item_note=0x7f050006;
        public static final int level=0x7f050007;
        public static final int no=0x7f050002;
        public static final int purchase=0x7f05000b;
        public static final int unsubscribe=0x7f05000c;
        public static final int yes=0x7f050001;
    }
}
