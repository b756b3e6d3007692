package com.fenravio.vidplay;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class HarnessSmokeTest extends AppHarness {
    @Test
    public void firstSearchIsListed() {
        launch();
        assertTrue(texts(activity.getWindow().getDecorView()).contains("Cooking pasta basics"));
    }
}
