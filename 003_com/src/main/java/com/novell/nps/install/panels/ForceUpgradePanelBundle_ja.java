/*
 * Supplies Japanese strings for the panel shown when an installed copy cannot be upgraded, as a
 * ListResourceBundle chosen for Japanese locales.
 */
package com.novell.nps.install.panels;

import java.util.ListResourceBundle;

public class ForceUpgradePanelBundle_ja extends ListResourceBundle
{

	/**
	 * Returns the shared static table, not a copy.
	 */
	public Object[][] getContents()
	{
		return contents;
	}

	/**
	 * Each row is key, value; SF_ patterns take {0} install path, {1} installed version, {2} and
	 * {3} version bounds.
	 */
	static final Object contents[][] =
	{
			{
					"ForceUpgradePanel_title", "アップグレード"
			},
			{
					"ForceUpgradePanel_description", "アップグレードできません!"
			},
			{
					"S_VERSION_UNKNOWN", "不明"
			},
			{
					"SF_ERROR_NOT_UPGRADEABLE_MIN", "次の場所にインストールされたNovell Portal Services:<br>「{0}」<br>(バージョン{1})<br>はアップグレード可能ではありません。<br><br>Novell Portal Servicesバージョン{2}より新しいライセンスコピーがインストールされていることを確認してください。"
			},
			{
					"SF_ERROR_NOT_UPGRADEABLE_MAX", "次の場所にインストールされたNovell Portal Services:<br>「{0}」<br>(バージョン{1})<br>はアップグレード可能ではありません。<br><br>Novell Portal Servicesバージョン{2}より前のライセンスコピーがインストールされていることを確認してください。"
			},
			{
					"SF_ERROR_NOT_UPGRADEABLE_BOTH", "次の場所にインストールされたNovell Portal Services:<br>「{0}」<br>(バージョン{1})<br>はアップグレード可能ではありません。<br><br>Novell Portal Servicesバージョン{2}から{3}の間のライセンスコピーがインストールされていることを確認してください。"
			},
	};
}
