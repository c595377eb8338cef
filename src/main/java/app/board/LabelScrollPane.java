package app.board;

public class LabelScrollPane extends x2.e_2 {
    TextLabel label;
    public LabelScrollPane(String text, g2.c_2 font) {
        label = new TextLabel(text, font);

        z2.d_2 scrollPane = new z2.d_2<>(label);
        // Sizes copy the label's I() and x() once. Nothing here updates them when the text
        // changes.
        scrollPane.r0(label.I(), label.x());
        scrollPane.a1(true);
        scrollPane.k0(1);

        F0(scrollPane);
        r0(label.I(), label.x());
    }
}
