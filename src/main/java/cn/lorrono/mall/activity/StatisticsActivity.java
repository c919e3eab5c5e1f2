package cn.lorrono.mall.activity;

/**
 * Base of the screens that the statistics service counted; with no such service here it adds
 * nothing to StateActivity's state pages.
 */
public class StatisticsActivity extends StateActivity {
}
