<html><head><meta charset="utf-8"></head><body><p>最新版本 1.10</p><a href="/transporter/transporter.apk">点击下载安装包</a></body></html>
