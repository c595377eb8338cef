package app.board;

public class LabelScrollPane extends com.badlogic.gdx.scenes.scene2d.Group {
    TextLabel label;
    public LabelScrollPane(String text, com.badlogic.gdx.graphics.g2d.BitmapFont font) {
        label = new TextLabel(text, font);

        com.badlogic.gdx.scenes.scene2d.ui.Container scrollPane = new com.badlogic.gdx.scenes.scene2d.ui.Container<>(label);
        // Sizes copy the label's I() and x() once. Nothing here updates them when the text
        // changes.
        scrollPane.setSize(label.getWidth(), label.getHeight());
        scrollPane.setTransform(true);
        scrollPane.setOrigin(1);

        addActor(scrollPane);
        setSize(label.getWidth(), label.getHeight());
    }
}
