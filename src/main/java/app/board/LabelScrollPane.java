package app.board;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Container;

public class LabelScrollPane extends Group {
    TextLabel label;
    public LabelScrollPane(String text, BitmapFont font) {
        label = new TextLabel(text, font);

        Container scrollPane = new Container<>(label);
        // Sizes copy the label's getWidth() and getHeight() once. Nothing here updates them when the text
        // changes.
        scrollPane.setSize(label.getWidth(), label.getHeight());
        scrollPane.setTransform(true);
        scrollPane.setOrigin(1);

        addActor(scrollPane);
        setSize(label.getWidth(), label.getHeight());
    }
}
