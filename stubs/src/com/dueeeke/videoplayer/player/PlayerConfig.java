// Stand-in for the dueeeke video player: how a player behaves (turn to landscape in full screen,
// register with VideoViewManager so that only one player plays at a time).
package com.dueeeke.videoplayer.player;

public class PlayerConfig {
    final boolean autoRotate;
    final boolean addToPlayerManager;

    private PlayerConfig(Builder builder) {
        autoRotate = builder.autoRotate;
        addToPlayerManager = builder.addToPlayerManager;
    }

    public static class Builder {
        private boolean autoRotate;
        private boolean addToPlayerManager;

        public Builder autoRotate() {
            autoRotate = true;
            return this;
        }

        public Builder addToPlayerManager() {
            addToPlayerManager = true;
            return this;
        }

        public PlayerConfig build() {
            return new PlayerConfig(this);
        }
    }
}
