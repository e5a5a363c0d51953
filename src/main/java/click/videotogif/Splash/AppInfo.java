/*
 * Data holder for one promoted app: name, link, icon and account link. The splash screen fills it
 * from JSON, and Gson writes its fields to preferences as JSON keys named after the fields.
 */
package click.videotogif.Splash;

public class AppInfo {
	String name;
	String link;
	String icon;
	String accountLink;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getAccountLink() {
		return accountLink;
	}

	public void setAccountLink(String accountLink) {
		this.accountLink = accountLink;
	}

}
