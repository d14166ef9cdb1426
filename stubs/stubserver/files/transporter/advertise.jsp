<html><head><meta charset="utf-8"></head><body><p>发货找车，就在身边：附近车辆一键查找！</p></body></html>
