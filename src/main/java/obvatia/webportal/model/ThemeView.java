/*
 * Keeps one theme color suffix for the whole application, since the bean is application scoped, so
 * a change applies to every session; it starts at blue after construction.
 */
package obvatia.webportal.model;

import obvatia.webportal.util.Logger;

import javax.annotation.PostConstruct;
import javax.enterprise.context.ApplicationScoped;
import javax.inject.Named;

@Named
@ApplicationScoped
public class ThemeView extends AbstractBean {

    private String color;

    enum COLOR {
        GREEN("green"), BLUE("blue"), ORANGE("orange"), RED("red");

        private String colorString;

        private COLOR(String colorString) {
            this.colorString = colorString;
        }

        public String getColorString() {
            return colorString;
        }
    }

    @PostConstruct
    public void setDefaultThemeColor() {
        change(COLOR.BLUE.getColorString());
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    /**
     * Green maps to null and any other value gets a leading hyphen, so blue becomes -blue. The
     * input is not checked against the enum.
     */
    public void change(String color) {
        Logger.log("Setting theme color " + color);
        if (COLOR.GREEN.getColorString().equals(color)) {
            this.color = null;
        } else {
            this.color = "-" + color;
        }
    }

}
