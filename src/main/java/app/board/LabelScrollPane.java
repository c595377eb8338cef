package app.board;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.utils.Align;

public class LabelScrollPane extends Group {
    TextLabel label;
    public LabelScrollPane(String text, BitmapFont font) {
        label = new TextLabel(text, font);

        Container container = new Container<>(label);
        // Sizes copy the label's getWidth() and getHeight() once. Nothing here updates them when the text
        // changes.
        container.setSize(label.getWidth(), label.getHeight());
        container.setTransform(true);
        container.setOrigin(Align.center);

        addActor(container);
        setSize(label.getWidth(), label.getHeight());
    }
}
