package com.ejiupi2.productnew;

/**
 * Stand-in for the host's recommendation presenter; the module uses only its target ids.
 */
public class RecommendProductListPresenter {

    /** What recommendations are asked for. */
    public enum RecommendTarget {
        MY_SHELF(2);

        public final int target;

        RecommendTarget(int target) {
            this.target = target;
        }
    }
}
