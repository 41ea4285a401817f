package net.lorvotia.kkrefreshlayout;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int rlLoadMoreEnable = 2130969655;
        public static final int rlOrientation = 2130969656;
        public static final int rlRefreshEnable = 2130969657;

        private attr() {
        }
    }

    public static final class id {
        public static final int horizontal = 2131362748;
        public static final int infoTv = 2131362812;
        public static final int loadingPb = 2131363032;
        public static final int vertical = 2131364348;

        private id() {
        }
    }

    public static final class layout {
        public static final int kk_rl_default_footer_view = 2131558768;
        public static final int kk_rl_default_header_view = 2131558769;

        private layout() {
        }
    }

    public static final class string {
        public static final int kk_rl_loading_more = 2131886916;
        public static final int kk_rl_no_more_data = 2131886917;
        public static final int kk_rl_pull_to_refresh = 2131886918;
        public static final int kk_rl_refreshing = 2131886919;
        public static final int kk_rl_release_to_refresh = 2131886920;

        private string() {
        }
    }

    public static final class styleable {
        public static final int[] KKRefreshLayout = {2130969655, 2130969656, 2130969657};
        public static final int KKRefreshLayout_rlLoadMoreEnable = 0;
        public static final int KKRefreshLayout_rlOrientation = 1;
        public static final int KKRefreshLayout_rlRefreshEnable = 2;

        private styleable() {
        }
    }
}
